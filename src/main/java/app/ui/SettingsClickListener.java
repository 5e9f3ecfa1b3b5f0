/*
 * Dispatches clicks on the settings screen, by an integer kind, to ten actions on a
 * SettingsActivity host. They cover the location and SMS switches, back navigation, sharing the
 * app link, opening the privacy policy and store page, composing a feedback email and opening the
 * SOS contacts picker. Switch branches read the switch's checked state through the activity's
 * cached views and write the result back through its saved-permission setters. Kinds outside 0 to
 * 9 throw a NullPointerException.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.draletra.torchapp.R;

import kotlin.jvm.internal.Intrinsics;
import com.draletra.torchapp.activities.ContactsActivity;
import com.draletra.torchapp.activities.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick; host must be a SettingsActivity, since every branch casts it.
     */
    public final int kind;
    public final Object host;

    @Override
    public final void onClick(View view) {
        Spanned spanned;
        // Value of Intent.EXTRA_TEXT, shared by the share and feedback branches.
        String extraText = "android.intent.extra.TEXT";
        switch (kind) {
            case 0: {
                SwitchCompat switchCompat = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchLocation);
                Intrinsics.checkNotNullExpressionValue(switchCompat, "switchLocation");
                // A checked switch asks for location through handleLocationPermission with the
                // settings request. An unchecked one only clears the stored flag.
                if (switchCompat.isChecked()) {
                    SettingsActivity settingsActivity = (SettingsActivity) host;
                    SettingsActivity.handleLocationPermission(settingsActivity, true, settingsActivity.locationSettingsRequest);
                    return;
                }
                SwitchCompat switchCompat2 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchLocation);
                Intrinsics.checkNotNullExpressionValue(switchCompat2, "switchLocation");
                switchCompat2.setChecked(false);
                ((SettingsActivity) host).setLocationPermissionSaved(false);
                return;
            }
            case 1: {
                ((SettingsActivity) host).onBackPressed();
                return;
            }
            case 2: {
                SettingsActivity settingsActivity2 = (SettingsActivity) host;

                // Builds a share sheet with a plain-text subject and a message holding the store
                // link for the app's package. Any failure, such as no app to handle it, is ignored
                // silently.
                try {
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("text/plain");
                    intent2.putExtra("android.intent.extra.SUBJECT", "FooGo");
                    intent2.putExtra(extraText, "\nClick on the link to Download mobile App\n\n" + "https://play.google.com/store/apps/details?id=" + "com.draletra.torchapp" + "\n\n");
                    settingsActivity2.startActivity(Intent.createChooser(intent2, "choose one"));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 3: {
                Activity activity = (SettingsActivity) host;

                try {
                    // Opens the privacy policy in a browser; if no app can open it, the exception
                    // is swallowed and the click does nothing.
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://policy.example/privacy-policy.html")));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 4: {
                Activity activity2 = (SettingsActivity) host;

                try {
                    // Same pattern for the app's store listing.
                    activity2.startActivity(new Intent("android.intent.action.VIEW", Uri
                            .parse("https://play.google.com/store/apps/details?id=com.draletra.torchapp")));
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 5: {
                Activity activity3 = (SettingsActivity) host;

                try {
                    // The SENDTO mailto intent serves only as the selector below, which limits the
                    // choice to email apps. The SEND intent carries the address, subject and body.
                    Intent intent3 = new Intent("android.intent.action.SENDTO");
                    intent3.setData(Uri.parse("mailto:"));
                    int sdkVersion = Build.VERSION.SDK_INT;
                    String model = Build.MODEL;
                    String manufacturer = Build.MANUFACTURER;
                    // The body lines are HTML with <br> breaks. On SDK 30 the first line reads
                    // "Android: 30<br>", followed by a fixed "Version: 1.0" line, the
                    // manufacturer, the model and two blank lines.
                    String androidLine = "Android: " + sdkVersion + "<br>";
                    String manufacturerLine = "Manufacturer: " + manufacturer + "<br>";
                    String modelLine = "Model: " + model + "<br>";
                    StringBuilder sb = new StringBuilder();
                    sb.append(androidLine);
                    sb.append("Version: ");
                    sb.append("1.0" + "<br>");
                    sb.append(manufacturerLine);
                    sb.append(modelLine);
                    sb.append("<br><br>");
                    String html = sb.toString();
                    if (html == null) {
                        spanned = new SpannableString("");
                    } else {
                        // The overload of Html.fromHtml that takes flags exists from API 24; older
                        // devices use the one-argument form.
                        if (sdkVersion >= 24) {
                            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            spanned = Html.fromHtml(html);
                        }
                        Intrinsics.checkNotNullExpressionValue(spanned, "if (Build.VERSION.SDK_IN\u2026Html.fromHtml(html)\n    }");
                    }
                    Intent intent4 = new Intent("android.intent.action.SEND");
                    intent4.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
                    intent4.putExtra("android.intent.extra.SUBJECT", "Torch Android App Feedback");
                    // The body is passed as the parsed Spanned, so receiving apps get styled text
                    // instead of raw tags.
                    intent4.putExtra(extraText, spanned);
                    intent4.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent4.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent4.setSelector(intent3);
                    // Starts only when some activity resolves the intent, so on a device without
                    // an email app the click does nothing. Other exceptions are printed.
                    if (intent4.resolveActivity(activity3.getPackageManager()) != null) {
                        activity3.startActivity(intent4);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 6: {
                ((SettingsActivity) host).startActivity(new Intent((SettingsActivity) host, ContactsActivity.class));
                return;
            }
            case 7: {
                try {
                    // The SMS switch can change only once the first-time user has a non-empty
                    // name. An empty name, or any exception while reading it, shows the user info
                    // dialog instead.
                    if (((SettingsActivity) host).getFirstTimeUser().name.length() != 0) {
                        SwitchCompat switchCompat3 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchSms);
                        Intrinsics.checkNotNullExpressionValue(switchCompat3, "switchSms");
                        // Flips the switch: checked becomes unchecked and is saved as false,
                        // unchecked becomes checked and is saved as true.
                        if (switchCompat3.isChecked()) {
                            SwitchCompat switchCompat4 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchSms);
                            Intrinsics.checkNotNullExpressionValue(switchCompat4, "switchSms");
                            switchCompat4.setChecked(false);
                            ((SettingsActivity) host).setSmsPermissionSaved(false);
                            return;
                        }
                        SwitchCompat switchCompat5 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchSms);
                        Intrinsics.checkNotNullExpressionValue(switchCompat5, "switchSms");
                        switchCompat5.setChecked(true);
                        ((SettingsActivity) host).setSmsPermissionSaved(true);
                        return;
                    }
                    SettingsActivity.showUserInfoDialog((SettingsActivity) host);
                    return;
                } catch (Exception e) {
                    SettingsActivity.showUserInfoDialog((SettingsActivity) host);
                    return;
                }
            } case 8: {

                try {
                    // Same guard as kind 7, but with no flip. The switch keeps its current state
                    // and that state is saved, so a checked switch stores true and an unchecked
                    // one false.
                    if (((SettingsActivity) host).getFirstTimeUser().name.length() != 0) {
                        SwitchCompat switchCompat3 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchSms);
                        Intrinsics.checkNotNullExpressionValue(switchCompat3, "switchSms");
                        if (!switchCompat3.isChecked()) {
                            SwitchCompat switchCompat4 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchSms);
                            Intrinsics.checkNotNullExpressionValue(switchCompat4, "switchSms");
                            switchCompat4.setChecked(false);
                            ((SettingsActivity) host).setSmsPermissionSaved(false);
                            return;
                        }
                        SwitchCompat switchCompat5 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchSms);
                        Intrinsics.checkNotNullExpressionValue(switchCompat5, "switchSms");
                        switchCompat5.setChecked(true);
                        ((SettingsActivity) host).setSmsPermissionSaved(true);
                        return;
                    }
                    SettingsActivity.showUserInfoDialog((SettingsActivity) host);
                    return;
                } catch (Exception e) {
                    SettingsActivity.showUserInfoDialog((SettingsActivity) host);
                    return;
                }
            } case 9: {
                SwitchCompat switchCompat6 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchLocation);
                Intrinsics.checkNotNullExpressionValue(switchCompat6, "switchLocation");
                // The inverse of kind 0: an unchecked switch starts the location permission
                // request, while a checked one is unchecked and its stored flag cleared.
                if (!switchCompat6.isChecked()) {
                    SettingsActivity settingsActivity3 = (SettingsActivity) host;
                    SettingsActivity.handleLocationPermission(settingsActivity3, false, settingsActivity3.locationPermissionRequest);
                    return;
                }
                SwitchCompat switchCompat7 = (SwitchCompat) ((SettingsActivity) host).findCachedView(R.id.switchLocation);
                Intrinsics.checkNotNullExpressionValue(switchCompat7, "switchLocation");
                switchCompat7.setChecked(false);
                ((SettingsActivity) host).setLocationPermissionSaved(false);
                return;
            }
            default:
                throw null;
        }
    }

    public SettingsClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }
}
