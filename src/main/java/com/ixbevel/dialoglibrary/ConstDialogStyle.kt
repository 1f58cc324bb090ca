/*
 * Maps each dialog style to the theme resource that NoticeDialog passes to its Dialog superclass.
 */
package com.ixbevel.dialoglibrary

/**
 * 对话框样式及其主题
 */
enum class ConstDialogStyle(val themeResId: Int) {
    DEFAULT_LOADING_STYLE(R.style.style_dialog)
}
