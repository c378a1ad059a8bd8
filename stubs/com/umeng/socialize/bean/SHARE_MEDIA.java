/* Stand-in for Umeng's list of share and sign-in platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE }
