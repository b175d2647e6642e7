/*
 * Pairs an optional YoAdBean and AdmobBean, each with its own timeout.
 */
package com.galviza.yogroup.yoads.model

class TsAdBean {
    var yoAdBean:YoAdBean?=null
    var adMobBean: AdmobBean?=null
    var yoadTimeOut:Long=0L
    var admobTimeOut:Long=0L
}
