/*
 * The service addresses of every screen. JNI binds each native method by its class name, so
 * each class gets its own function. BASE_URL is the backend's base address, set by the build.
 */
#include <jni.h>

#ifndef BASE_URL
#define BASE_URL "http://localhost:8080/api/"
#endif

#define URL_METHOD(cls, method, path) \
    JNIEXPORT jstring JNICALL Java_com_rallemex_shoot_##cls##_##method(JNIEnv *env, jobject thiz) { \
        return (*env)->NewStringUTF(env, BASE_URL path); \
    }

URL_METHOD(LoginActivity, URLLOGINAPI, "Login")
URL_METHOD(LoginActivity, URLLOGINADS, "AdsList")
URL_METHOD(RegistrationActivity, UrlRegister, "Register")
URL_METHOD(MenuActivity, UrlMenuAds, "AdsList")
URL_METHOD(MenuActivity, UrlNewslist, "NewsList")
URL_METHOD(MenuActivity, UrlChatMsg, "ChatMsg")
URL_METHOD(ChatActivity, UrlChatList, "ChatList")
URL_METHOD(MainActivity, UrlAds, "AdsList")
URL_METHOD(MainActivity, UrlAPPONDATE, "AppOnDate?uid=")
URL_METHOD(PlayActivity, UrlADS, "AdsList")
URL_METHOD(PlayActivity, UrlAdsSetting, "AdsSetting")
URL_METHOD(PlayActivity, UrlClickDetail, "ClickDetail")
URL_METHOD(PlayActivity, UrlEarn, "Earn")
URL_METHOD(NoBottleActivity, UrlADS, "AdsList")
URL_METHOD(NoBottleActivity, UrlAdsSetting, "AdsSetting")
URL_METHOD(MyEarningActivity, UrlUsertTotal, "UserTotal")
URL_METHOD(MyEarningActivity, UrlADS, "AdsList")
URL_METHOD(MyTeamActivity, UrlADS, "AdsList")
URL_METHOD(MyTeamActivity, UrlUserNetwork, "UserNetwork")
URL_METHOD(Network1activity, UrlADS, "AdsList")
URL_METHOD(Network1activity, UrlUserNetwork, "UserNetwork")
URL_METHOD(RechargeActivity, UrlPaymentList, "PaymentList")
URL_METHOD(RechargeActivity, UrlAds, "AdsList")
URL_METHOD(RechargeActivity, UrlPaytmRequest, "PaytmRequest")
URL_METHOD(RechargehistoryActivity, UrlRechargeHistory, "RechargeHistory")
URL_METHOD(RechargehistoryActivity, UrlAds, "AdsList")
