package app.sdp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SDP source-filter 属性
 * a=source-filter:<filter-mode> <filter-spec>
 */
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.SourceFilter")
class SourceFilter(

    /**
     * 过滤模式
     * 取值：incl、excl
     */
    @SdpAnnotations.Names("filterMode")
    val filterMode: String,

    /**
     * 网络类型
     * 取值：IN
     */
    @SdpAnnotations.Names("netType")
    val netType: String,


    /**
     * 地址类型
     * 取值：IP4、IP6，对应IPv4和IPv6
     */
    @SdpAnnotations.Names("addressTypes")
    val addressTypes: String,

    /**
     * 目标地址
     */
    @SdpAnnotations.Names("destAddress")
    val destAddress: String,

    /**
     * 源地址列表，有多个的用空格分隔开
     */
    @SdpAnnotations.Names("srcList")
    val srcList: String,

)
