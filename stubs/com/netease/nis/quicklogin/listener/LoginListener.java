// Stand-in for the NetEase quick-login SDK (a sign-in service, not served): asked when the login
// button is tapped while the privacy box is unticked; true means the app handled it.
package com.netease.nis.quicklogin.listener;

import android.widget.Button;
import android.widget.TextView;

public interface LoginListener {
    boolean onDisagreePrivacy(TextView privacyTv, Button btnLogin);
}
