// Stand-in for ShareSDK OnekeyShare (OnekeyShareTheme); not the vendor's code.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC
}
