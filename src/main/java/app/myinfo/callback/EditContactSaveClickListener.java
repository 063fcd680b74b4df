/*
 * Save handler for the contact form. After a network check, it reads phone one and its short
 * number, then phones two and three with theirs, and stops at the first phone that isInvalidPhone
 * rejects, showing a numbered toast. When all three pass, it shows the loading state, trims the
 * landline fields and gathers every value into one map. It then logs a count event for each stored
 * UserBean field that differs from the map and sends the map with setUserInfo through an
 * EditContactCallback.
 */
package app.myinfo.callback;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.myinfo.view.EditContactActivity;

import app.api.ApiClient;
import app.api.ResponseErrorHandler;
import app.notice.util.AnalyticsHelper;
import app.text.TextHelper;
import app.ui.binding.ContactFormBinding;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class EditContactSaveClickListener implements View.OnClickListener {
    public final EditContactActivity activity;

    public EditContactSaveClickListener(EditContactActivity editContactActivity) {
        this.activity = editContactActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        EditContactActivity editContactActivity = this.activity;
        int requestCode = EditContactActivity.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(editContactActivity, "this$0");
        // With no network nothing is read or sent; the check itself decides whether a toast
        // appears.
        if (WhistleUtils.checkNetworkAndToast(editContactActivity, true)) {
            ContactFormBinding contactFormBinding = editContactActivity.binding;
            // Each binding read below has an else that throws the uninitialized-property
            // exception, which is why the method ends in a ladder of throws, one per nested check.
            if (contactFormBinding != null) {
                String phone = null;
                // When the companyInput value equals the mine_phone_un_bind string, it is treated
                // as no phone and sent as an empty string rather than as the placeholder text.
                if (Intrinsics.areEqual(contactFormBinding.companyInput.getValue(), editContactActivity.getResources().getString(R.string.mine_phone_un_bind))) {
                    phone = "";
                } else {
                    ContactFormBinding contactFormBinding2 = editContactActivity.binding;
                    if (contactFormBinding2 != null) {
                        phone = contactFormBinding2.companyInput.getValue();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                }
                ContactFormBinding contactFormBinding3 = editContactActivity.binding;
                if (contactFormBinding3 != null) {
                    // The short number is read before phone one is validated and is not itself
                    // validated anywhere in this method.
                    String cornet = TextHelper.trimInputValue(contactFormBinding3.civCornet, "binding.civCornet.value");
                    // Validation runs in the order one, two, three; the first invalid phone shows
                    // phone_type_is_error with its position as the argument and returns before any
                    // loading state or request.
                    if (editContactActivity.isInvalidPhone(phone)) {
                        editContactActivity.showToast(editContactActivity.getResources().getString(R.string.phone_type_is_error, "1"));
                        return;
                    }
                    ContactFormBinding contactFormBinding4 = editContactActivity.binding;
                    if (contactFormBinding4 != null) {
                        // Phones two and three come from the layoutPhoneTwo and layoutPhoneThree
                        // sub-layouts, each pairing a phone input with a short-number input.
                        String phoneTwo = TextHelper.trimInputValue(contactFormBinding4.layoutPhoneTwo.civPhone, "binding.layoutPhoneTwo.civPhone.value");
                        ContactFormBinding contactFormBinding5 = editContactActivity.binding;
                        if (contactFormBinding5 != null) {
                            String cornetTwo = TextHelper.trimInputValue(contactFormBinding5.layoutPhoneTwo.civCornet, "binding.layoutPhoneTwo.civCornet.value");
                            // Example: if phone one is valid but phone two is not, the toast gets
                            // "2" and phone three is never read.
                            if (editContactActivity.isInvalidPhone(phoneTwo)) {
                                editContactActivity.showToast(editContactActivity.getResources().getString(R.string.phone_type_is_error, "2"));
                                return;
                            }
                            ContactFormBinding contactFormBinding6 = editContactActivity.binding;
                            if (contactFormBinding6 != null) {
                                String phoneThree = TextHelper.trimInputValue(contactFormBinding6.layoutPhoneThree.civPhone, "binding.layoutPhoneThree.civPhone.value");
                                ContactFormBinding contactFormBinding7 = editContactActivity.binding;
                                if (contactFormBinding7 != null) {
                                    String cornetThree = TextHelper.trimInputValue(contactFormBinding7.layoutPhoneThree.civCornet, "binding.layoutPhoneThree.civCornet.value");
                                    if (editContactActivity.isInvalidPhone(phoneThree)) {
                                        editContactActivity.showToast(editContactActivity.getResources().getString(R.string.phone_type_is_error, "3"));
                                        return;
                                    }
                                    // Loading state 1 is set only after all three phones pass, so
                                    // a rejected form never shows the loading view.
                                    editContactActivity.setLoadingViewState(1);
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    ContactFormBinding contactFormBinding8 = editContactActivity.binding;
                                    if (contactFormBinding8 != null) {
                                        // The landline is trimmed inline below, which keeps
                                        // characters inside the value; for example, "0571 1234"
                                        // keeps its inner space.
                                        String landline = contactFormBinding8.civLandline.getValue();
                                        Intrinsics.checkNotNullExpressionValue(landline, "binding.civLandline.value");
                                        // trim characters up to and including a space from both ends
                                        int end = landline.length() - 1;
                                        int start = 0;
                                        boolean startFound = false;
                                        // Example: "  12 " has length 5; start moves past the two
                                        // leading spaces to 2, then end steps back from 4 to 3,
                                        // giving subSequence(2, 4) = "12". An all-blank value
                                        // pushes start past end and yields an empty string.
                                        while (start <= end) {
                                            // The same test is used at both ends: any char code at
                                            // or below 32, which covers tabs and newlines as well
                                            // as the space.
                                            boolean isBlank = Intrinsics.compare(landline.charAt(!startFound ? start : end), 32) <= 0;
                                            if (!startFound) {
                                                if (!isBlank) {
                                                    startFound = true;
                                                } else {
                                                    start++;
                                                }
                                            } else if (!isBlank) {
                                                break;
                                            } else {
                                                end--;
                                            }
                                        }
                                        // The index is end + 1 because the end index of
                                        // subSequence is exclusive.
                                        String trimmedLandline = landline.subSequence(start, end + 1).toString();
                                        ContactFormBinding contactFormBinding9 = editContactActivity.binding;
                                        if (contactFormBinding9 != null) {
                                            String landlineCornet = contactFormBinding9.civLandlineCornet.getValue();
                                            Intrinsics.checkNotNullExpressionValue(landlineCornet, "binding.civLandlineCornet.value");
                                            int cornetEnd = landlineCornet.length() - 1;
                                            int cornetStart = 0;
                                            boolean cornetStartFound = false;
                                            // The landline short number gets the same trim, with
                                            // its own indexes.
                                            while (cornetStart <= cornetEnd) {
                                                boolean isCornetBlank = Intrinsics.compare(landlineCornet.charAt(!cornetStartFound ? cornetStart : cornetEnd), 32) <= 0;
                                                if (!cornetStartFound) {
                                                    if (!isCornetBlank) {
                                                        cornetStartFound = true;
                                                    } else {
                                                        cornetStart++;
                                                    }
                                                } else if (!isCornetBlank) {
                                                    break;
                                                } else {
                                                    cornetEnd--;
                                                }
                                            }
                                            String trimmedLandlineCornet = landlineCornet.subSequence(cornetStart, cornetEnd + 1).toString();
                                            // All eight keys are put into the map on every save
                                            // that reaches this point.
                                            hashMap.put("landline", trimmedLandline);
                                            hashMap.put("landline_cornet", trimmedLandlineCornet);
                                            // phone is null only when companyInput returned null,
                                            // and a null is replaced by an empty string.
                                            hashMap.put("celphone", phone != null ? phone : "");
                                            hashMap.put("phone_cornet", cornet);
                                            hashMap.put("celphone_two", phoneTwo);
                                            hashMap.put("phone_cornet_two", cornetTwo);
                                            hashMap.put("celphone_three", phoneThree);
                                            hashMap.put("phone_cornet_three", cornetThree);
                                            // Analytics compares the outgoing map with the stored
                                            // userBean; with no stored bean the comparisons are
                                            // skipped, but the save is still sent.
                                            UserBean userBean = editContactActivity.userBean;
                                            if (userBean != null) {
                                                // Each differing field logs its own count event with
                                                // domain parameters; areEqual treats two nulls as
                                                // equal, so a stored null and an empty map value
                                                // count as different and log an event.
                                                if (!Intrinsics.areEqual(hashMap.get("landline"), userBean.getLandline())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "103", AnalyticsHelper.domainParams());
                                                }
                                                if (!Intrinsics.areEqual(hashMap.get("landline_cornet"), userBean.getLandline_cornet())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "104", AnalyticsHelper.domainParams());
                                                }
                                                if (!Intrinsics.areEqual(hashMap.get("email"), userBean.getEmail())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "105", AnalyticsHelper.domainParams());
                                                }
                                                if (!Intrinsics.areEqual(hashMap.get("celphone"), userBean.getCelphone())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "106", AnalyticsHelper.domainParams());
                                                }
                                                if (!Intrinsics.areEqual(hashMap.get("phone_cornet"), userBean.getPhone_cornet())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "107", AnalyticsHelper.domainParams());
                                                }
                                                if (!Intrinsics.areEqual(hashMap.get("celphone_two"), userBean.getCelphone_two())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "108", AnalyticsHelper.domainParams());
                                                }
                                                if (!Intrinsics.areEqual(hashMap.get("phone_cornet_two"), userBean.getPhone_cornet_two())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "109", AnalyticsHelper.domainParams());
                                                }
                                                if (!Intrinsics.areEqual(hashMap.get("celphone_three"), userBean.getCelphone_three())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "110", AnalyticsHelper.domainParams());
                                                }
                                                if (!Intrinsics.areEqual(hashMap.get("phone_cornet_three"), userBean.getPhone_cornet_three())) {
                                                    AnalyticsHelper.onCountEventWithParams(editContactActivity, "111", AnalyticsHelper.domainParams());
                                                }
                                            }
                                            ApiClient instance = ApiClient.getInstance(editContactActivity);
                                            // The callback gets the same map and the activity's
                                            // loading view, and dismissOnFailure is set before
                                            // setUserInfo starts, so it is in effect for any
                                            // failure of this request.
                                            ResponseErrorHandler callback = new EditContactCallback(editContactActivity, hashMap, editContactActivity.actLoadingView);
                                            callback.dismissOnFailure = true;
                                            instance.setUserInfo(hashMap, callback);
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
