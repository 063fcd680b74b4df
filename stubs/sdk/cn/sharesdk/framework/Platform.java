// Stand-in for ShareSDK (cn.sharesdk.framework.Platform); not the vendor's code.
// Sharing needs the vendor's service and apps; this type only exists so callbacks can name it.
package cn.sharesdk.framework;

public class Platform {
}
