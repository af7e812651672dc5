package com.solvotro.common.model.event

/** A login, bind or token login went through; the session is saved. */
class LoginSuccessEvent

/** The user left the login without signing in. */
class LoginCancelEvent

/** A registration finished and the session is signed in. */
class RegisterFinishEvent

class RefreshTokenResultEvent(val success: Boolean)

/** Ask the server again whether a newer app version is out. */
class CheckNewVersionEvent

/** The area files are unpacked and ready to read. */
class LoadAreaFileEvent

/** A Bluetooth device connected or went away. */
class BleConnectChangeEvent

/** A page's Bluetooth command got no answer from the device. */
class JsNoCallbackEvent

class CompanyEvent(val companyName: String?)

/** A feedback upload ended; uploadResultUrl is the result page's path, empty when it failed. */
class FeedbackUploadResultEvent(val uploadResultUrl: String?)

class MainWebLoadUrlEvent(val url: String?)

/** Turns pull-to-refresh of the web screen on or off. */
class OpenRefreshEvent(val isRefreshStatus: Boolean)
