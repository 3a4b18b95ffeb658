/*
 * Holds the app's endpoint URLs as constants, computed once when the object is first used. Backend
 * addresses derive from APP_BASE_URL, which comes from the jiuji.backend system property or a
 * fallback. H5 pages hang off a fixed hash-routed web base. Each value is built from ones declared
 * above it, so declaration order matters.
 */
package com.gartenix.Jiuji.base

object Api {

    /**
     * Read only at first access, so setting the property later changes no URL here.
     */
    val APP_BASE_URL: String = System.getProperty("jiuji.backend", "http://backend.example")

    val BASE_URL = APP_BASE_URL

    // 后台主接口
    val APP_API = BASE_URL + "/api"

    /**
     * 推送ERP接口
     */
    val ERP_API = APP_BASE_URL + "/api/Base/sendErp"

    /**
     * 推送EC接口
     */
    val EC_API = APP_BASE_URL + "/api/Base/sendEc"

    // 图片基础接口
    val IMAGE_URL = "$BASE_URL/uploadfiles/"

    val VERSION_URL = BASE_URL + "/version.php"

    /**
     * app的协议地址
     */
    val AGREEMENT_URL = BASE_URL + "/api/index/agreement"

    // H5页面API接口
    val H5_BASE_URL = "http://webapp.example/#"
    // H5 我要查新
    val H5_URL_SHOPDEALERCHECK = "$H5_BASE_URL/service/search?app=1"
    // H5 服务工单
    val H5_URL_ORDERCHECK = "$H5_BASE_URL/service/order?app=1"

    /**
     * 新闻事项
     */
    val H5_URL_NEWS = "$H5_BASE_URL/news/1?app=1"

    /**
     * 展会信息
     */
    val H5_URL_EXHIBITION = "$H5_BASE_URL/news/2?app=1"

    /**
     * The routes ending in ?app=1 are complete page URLs, while the detail, activity, link and
     * search routes below carry no query string.
     */
    val H5_URL_PRODUCT =  "$H5_BASE_URL/news/3?app=1"

    val H5_URL_MESSAGE =  "$H5_BASE_URL/home/message?app=1"

    val H5_URL_DOWNLOAD = "$H5_BASE_URL/news/4?app=1"

    val H5_URL_INTEGRAL = "$H5_BASE_URL/integral?app=1"

    val H5_URL_COLLECTION = "$H5_BASE_URL/collection?app=1"

    val H5_URL_FEEDBACK = "$H5_BASE_URL/feedback?app=1"

    val H5_URL_ABOUT = "$H5_BASE_URL/aboutus?app=1"

    val H5_URL_USERAGREEMENT = "$H5_BASE_URL/useragreement?app=1"

    /**
     * Ends with an empty sessionid= parameter, so the session id must be appended; the host comes
     * from jiuji.onlineservice or a fallback.
     */
    val H5_URL_ONLINESERVICE = System.getProperty("jiuji.onlineservice", "http://203.0.113.10:18080") + "/webchat/jsp/standard/interfacePools.jsp?queue=2&device=mobile&from=mobile&sessionid="

    /**
     * 商品详情
     */
    val H5_URL_PRODUCT_DETAIL = "$H5_BASE_URL/product/productdetails"

    /**
     * 学习秀
     */
    val H5_URL_STUDY_BEAUTIFUL = "$H5_BASE_URL/service/study"

    /**
     * 文章详情
     */
    val H5_URL_ARTICLE_DETAIL = "$H5_BASE_URL/home/newsDetails"

    /**
     * 活动详情
     */
    val H5_URL_ACTIVITY_INFO = "$H5_BASE_URL/service/activity"

    /**
     * 外链
     */
    val H5_URL_EXTERNAL_LINK = "${H5_BASE_URL}/linkView"

    /**
     * 搜索页
     */
    val H5_URL_SEARCH = "$H5_BASE_URL/home/newsSearch"
}
