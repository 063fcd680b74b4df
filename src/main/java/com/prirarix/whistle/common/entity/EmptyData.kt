package com.prirarix.whistle.common.entity

/**
 * @Description 空定义
 */
class EmptyData
