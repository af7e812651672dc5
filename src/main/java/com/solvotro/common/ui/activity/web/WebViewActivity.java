package com.solvotro.common.ui.activity.web;

/**
 * The web screen under its own name, for pages opened from another web screen (the debug list's
 * demo.html) so that they stack on top of it.
 */
public class WebViewActivity extends MainWebActivity {
}
