/*
 * Declares an address list screen that adds nothing to BaseActivity.
 */
package com.app.carcshj.Activity;

import com.app.carcshj.Utils.BaseActivity;

public class AddressListActivity extends BaseActivity{
}
