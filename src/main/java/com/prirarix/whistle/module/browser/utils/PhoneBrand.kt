/*
 * Lists known phone brands, with OTHER for any brand not listed.
 */
package com.prirarix.whistle.module.browser.utils

enum class PhoneBrand {
    XIAOMI, HUAWEI, HONOR, OPPO, VIVO, ONEPLUS, OTHER
}
