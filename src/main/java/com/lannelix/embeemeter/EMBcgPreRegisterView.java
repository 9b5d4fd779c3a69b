/*
 * Builds and handles the pre-registration survey screen: doShow inflates the layout, fills each
 * spinner with a "choose" prompt at position 0 followed by resource choices, and wires the
 * register and decline buttons. The user device's country code (DE, PH, CA or anything else) picks
 * the carrier and income lists, decides whether the plan-type question is shown, and controls how
 * selections become stored strings. On register, the phone number is checked and stored first.
 * Each spinner selection is then mapped back to an English or fixed label, the answers are
 * validated, and on success a new EMTUserProfile is put on the user device before the activity's
 * register handler runs. The get* mappers read positions against the adapters that doShow
 * installed, so they only give correct results after doShow has run.
 */
package com.lannelix.embeemeter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvatec.constants.EMCoreConstant;
import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.exception.EMException;
import com.garvatec.core.model.EMTUserProfile;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMPreRegSurveyViewAbstract;

import java.net.URLEncoder;
import java.util.Calendar;

public class EMBcgPreRegisterView extends EMPreRegSurveyViewAbstract {

    /**
     * English labels stored for the default income list. Entry i matches spinner position i + 1,
     * because position 0 is the prompt, so the income_options resource must list its 13 choices in
     * this same order and count.
     */
    private static final String[] INCOME_CHOICES_US_ENGLISH = new String[] {
            "Less than $15,000", "$15,000 to $24,999",
            "$25,000 to $34,999", "$35,000 to $49,999", "$50,000 to $74,999", "$75,000 to $99,999",
            "$100,000 to $124,999", "$125,000 to $149,999", "$150,000 to $199,999", "$200,000 to $249,999",
            "$250,000 or more", "No household income", "Prefer not to say"
    };

    /**
     * Euro labels stored for the Germany income list. They use the same 13-entry layout as the US
     * array and must line up one-to-one with the income_options_eu resource.
     */
    private static final String[] INCOME_CHOICES_EU_ENGLISH = new String[] {
            "Less than \u20AC15,000", "\u20AC15,000 to \u20AC24,999",
            "\u20AC25,000 to \u20AC34,999", "\u20AC35,000 to \u20AC49,999", "\u20AC50,000 to \u20AC74,999", "\u20AC75,000 to \u20AC99,999",
            "\u20AC100,000 to \u20AC124,999", "\u20AC125,000 to \u20AC149,999", "\u20AC150,000 to \u20AC199,999", "\u20AC200,000 to \u20AC249,999",
            "\u20AC250,000 or more", "No household income", "Prefer not to say"
    };

    /**
     * English values stored for the employment screening answer. The employ_screen_options
     * resource must list its two choices in this order, so position 1 maps to the first entry and
     * position 2 to the second.
     */
    private static final String[] EMPLOY_SCREEN_CHOICES_ENGLISH = new String[] {
            "No", "Yes"
    };

    /**
     * English values stored for employment status. These nine entries must follow the order of the
     * employ_status_options resource, so spinner position p stores entry p - 1.
     */
    private static final String[] EMPLOY_STATUS_CHOICES_ENGLISH = new String[] {
            "Full time employed (including self employed)", "Part time employed, non-student",
            "Full or part-time student", "Homemaker", "Retired", "Unemployed but looking",
            "Unemployed and not looking", "Disabled/unable to work", "Prefer not to state"
    };

    public EMBcgPreRegisterView(EMCoreActivity activity, Bundle savedInstanceState) {
        super(activity, savedInstanceState);
    }

    @Override
    protected String getMenuAction() {
        return MENU_ACTION_NONE;
    }

    @Override
    public void doShow() {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        activity.setContentView(R.layout.pre_register_survey);

        final Spinner spinGender = (Spinner) activity.findViewById(R.id.spinner_gender);
        setGenderSpinner(spinGender);

        final EditText etBirthYear = (EditText) activity.findViewById(R.id.etBirthYear);
        // Hides the soft keyboard once exactly four characters are typed, which is the length of a
        // full birth year.
        setEditTextHideKeyboardAfterXChars(activity, etBirthYear, 4);

        final Spinner spinCarrier = (Spinner) activity.findViewById(R.id.spinner_carrier);
        setCarrierSpinner(spinCarrier);

        final TextView tvPrePost = (TextView) activity.findViewById(R.id.text_pre_post);
        final Spinner spinPrePost = (Spinner) activity.findViewById(R.id.spinner_pre_post);
        setPrePost(tvPrePost, spinPrePost);

        final Spinner spinIncome = (Spinner) activity.findViewById(R.id.spinner_income);
        setIncomeSpinner(spinIncome);

        final Spinner spinEmployScreen = (Spinner) activity.findViewById(R.id.spinner_employ_screen);
        setEmployScreenSpinner(spinEmployScreen);

        final Spinner spinEmployStatus = (Spinner) activity.findViewById(R.id.spinner_employ_status);
        setEmployStatusSpinner(spinEmployStatus);

        // Prepares the phone number field that the register handler reads back by id.
        setupPhoneNumberAndCallingCode();

        // Prefills a valid set of answers only when the build is in debug mode and the skip flag
        // is stored as true. The chosen positions pass validation as long as the resource lists
        // hold at least that many entries.
        if (EMCoreConstant.DEBUG) {
            if (EMMasterUtil.getBoolValue(activity, "KEY_CONFIG_SKIP_PREREGISTER", false)) {
                spinGender.setSelection(1);
                etBirthYear.setText("1960");
                spinCarrier.setSelection(1);
                spinIncome.setSelection(2);
                spinEmployScreen.setSelection(1);
                spinEmployStatus.setSelection(1);
            }
        }

        final Button btnRegister = (Button)activity.findViewById(R.id.button_register);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                // Guards against a click that arrives when no activity is held.
                if (activity == null) {
                    return;
                }
                String gender = spinGender.getSelectedItem().toString();
                String genderEng = getEnglishGenderString(gender);
                String birthYear = etBirthYear.getText().toString();
                String carrier = getCarrierString(spinCarrier);
                String planType = getPlanTypeString(spinPrePost);
                String income = getEnglishIncomeString(spinIncome);
                String employScreen = getEnglishEmployScreenString(spinEmployScreen);
                String employStatus = getEnglishEmployStatusString(spinEmployStatus);
                // Zip is never collected on this screen, so the profile always gets null here.
                String zip = null;

                TextView phoneNumberEditBox = (TextView) activity.findViewById(R.id.phone_number);
                String phoneNumber = phoneNumberEditBox.getText().toString();
                // The phone number is validated and saved on the device before any survey answer
                // is checked. A bad number stops the handler with the exception's message, but a
                // good number stays stored even if the survey validation below fails.
                try
                {
                    phoneNumberValidation(phoneNumber);
                    activity.getUserDevice().setPhoneNumber(phoneNumber);
                }
                catch (EMException exc)
                {
                    EMMasterUtil.showMessage(activity, exc.getMessage());
                    return;
                }

                // Builds and stores the profile only when every answer passes. Otherwise
                // validationPasses has already shown a message and the screen stays open.
                if (validationPasses(gender, birthYear, carrier, planType, income, employScreen, employStatus)) {
                    EMTUserProfile userProfile = new EMTUserProfile();
                    userProfile.setGender(genderEng);
                    userProfile.setZip(zip);
                    userProfile.setPlanType(planType);
                    userProfile.setIncome(income);
                    userProfile.setCarrier(carrier);
                    userProfile.setEmployScreen(employScreen);
                    userProfile.setEmployStatus(employStatus);
                    userProfile.setBirthYear(birthYear);
                    activity.getUserDevice().setUserProfile(userProfile);

                    // Hands control back to the activity once the profile is in place on the user
                    // device.
                    activity.onHandleRegister();
                }
                
            }
        });
        final Button btnDecline = (Button)activity.findViewById(R.id.button_decline);
        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View aView) {
                if (activity == null) {
                    return;
                }
                // Decline skips every validation and does not touch the profile.
                activity.onHandleDecline();
            }
        });

    }

    /**
     * Attaches a watcher that hides the keyboard when the text length becomes exactly xChars. The
     * check is an equality, so text that jumps past xChars in one edit, such as a longer paste,
     * does not hide it. A null field is ignored.
     */
    public static void setEditTextHideKeyboardAfterXChars(final Activity activity, final EditText et, final int xChars) {
        if (et == null) {
            return;
        }
        et.addTextChangedListener(new TextWatcher( ) {
                                      @Override
                                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                      }

                                      @Override
                                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                                      }

                                      @Override
                                      public void afterTextChanged(Editable s) {
                                          if (s.length() == xChars) {
                                              EMMasterUtil.hideKeyboard(activity, et);
                                          }
                                      }
                                  }
        );
    }

    /**
     * Returns the current calendar year minus the parsed year, or 0 when the text is not a number.
     * NumberFormatException is a subclass of IllegalArgumentException, so the first catch handles
     * it.
     */
    private int getAgeFromBirthYear(String birthYear) {
        int age = 0;
        try {
            int byear = Integer.parseInt(birthYear);

            Calendar now = Calendar.getInstance();
            int nowyear = now.get(Calendar.YEAR);

            age = nowyear - byear;
        } catch (IllegalArgumentException iae) {
            // ignore for now
        } catch (ArrayIndexOutOfBoundsException aioob) {
            // ignore for now
        }
        return age;
    }

    /**
     * Fills the carrier spinner with the prompt, then the country's carrier list, and then
     * preselects an entry from the device's operator name. The preselect positions count the
     * prompt as 0, so they must match the order of the chosen resource array.
     */
    private void setCarrierSpinner(Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(activity.getResources().getString(R.string.choose));
        String[] choices;
        if (isGermany()) {
            choices = activity.getResources().getStringArray(R.array.carrier_options_ger);
        }
        else if (isPhillipines()) {
            choices = activity.getResources().getStringArray(R.array.carrier_options_phl);
        }
        else if (isCanada()) {
            choices = activity.getResources().getStringArray(R.array.carrier_options_can);
        }
        else {
            choices = activity.getResources().getStringArray(R.array.carrier_options);
        }
        adapter.addAll(choices);
        spinner.setAdapter(adapter);
        // No preselection happens when the operator name is empty, so the prompt stays selected.
        String ccarrier = activity.getUserDevice().getCommonOperatorName();
        if (TextUtils.isEmpty(ccarrier) == false)
        {
            // Matching is done on the upper-cased name with substring tests, and the first test
            // that matches wins. For example, an operator name whose upper-cased form contains the
            // second US pattern selects position 2.
            ccarrier = ccarrier.toUpperCase();
            if (activity.getUserDevice().getCountryCode().equals("US")) {
                if (ccarrier.contains("VERIZON")) {
                    spinner.setSelection(1);
                } else if (ccarrier.contains("AT&T")) {
                    spinner.setSelection(2);
                } else if (ccarrier.contains("SPRINT")) {
                    spinner.setSelection(3);
                } else if (ccarrier.contains("T-MOBILE")) {
                    spinner.setSelection(4);
                }
            }
            else if (activity.getUserDevice().getCountryCode().equals("DE")) {
                if (ccarrier.contains("TELEKOM")) {
                    spinner.setSelection(1);
                } else if (ccarrier.contains("VODAFONE")) {
                    spinner.setSelection(2);
                } else if (ccarrier.contains("O2")) {
                    spinner.setSelection(3);
                } else if (ccarrier.contains("E-PLUS")) {
                    spinner.setSelection(4);
                }
            }
            else if (activity.getUserDevice().getCountryCode().equals("PH")) {
                if (ccarrier.contains("SMART")) {
                    spinner.setSelection(1);
                } else if (ccarrier.contains("TALK")) {
                    spinner.setSelection(2);
                } else if (ccarrier.contains("GLOBE")) {
                    spinner.setSelection(3);
                } else if (ccarrier.contains("TM")) {
                    spinner.setSelection(4);
                } else if (ccarrier.contains("SUN")) {
                    spinner.setSelection(5);
                }
            }
            else if (activity.getUserDevice().getCountryCode().equals("CA")) {
                if (ccarrier.contains("ROGERS") || ccarrier.contains("CHATR") || ccarrier.contains("MOBILICITY")) {
                    spinner.setSelection(1);
                } else if (ccarrier.contains("BELL CANADA") || ccarrier.contains("THE SOURCE") || ccarrier.contains("WIRELESSWAVE")
                        || ccarrier.contains("TBOOTH WIRELESS") || ccarrier.contains("WIRELESS ETC") || ccarrier.contains("BELL")) {
                    spinner.setSelection(2);
                } else if (ccarrier.contains("FIDO")) {
                    spinner.setSelection(3);
                } else if (ccarrier.contains("TELUS MOBILITY") || ccarrier.contains("PUBLIC MOBILE") || ccarrier.contains("TELUS")) {
                    spinner.setSelection(4);
                } else if (ccarrier.contains("WIND")) {
                    spinner.setSelection(5);
                } else if (ccarrier.contains("KOODO MOBILE") || ccarrier.contains("KOODO")) {
                    spinner.setSelection(6);
                } else if (ccarrier.contains("VIRGIN MOBILE") || ccarrier.contains("VIRGIN")) {
                    spinner.setSelection(7);
                } else {
                    spinner.setSelection(8);
                }
            }
        }

    }



    /**
     * Converts the selected carrier into the stored string. Position 0 (the prompt) or -1 (nothing
     * selected) gives "", which validation rejects. The "other" label gives null, which validation
     * accepts. Known labels map to fixed English names, and any other label is returned as
     * displayed.
     */
    private String getCarrierString(Spinner spinner) {
        int index = spinner.getSelectedItemPosition();
        if (index == 0 || index == -1) {
            return "";
        }
        if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_other)))
        {
            return null;
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_ver)))
        {
            return "Verizon USA";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_att)))
        {
            // This one value is URL-encoded, so its ampersand is stored as %26 and its space as a
            // plus sign.
            return URLEncoder.encode("AT&T USA");
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_spr)))
        {
            return "Sprint USA";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_tmob)))
        {
            return "T-Mobile USA";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_voda)))
        {
            return "Vodafone Germany";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_o2)))
        {
            return "O2 Germany";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_eplus)))
        {
            return "E-Plus Germany";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_telkom)))
        {
            return "Telekom Germany";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_globe)))
        {
            return "Globe Telecom Philippines";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_smart)))
        {
            return "Smart Communications Philippines";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_tnt)))
        {
            return "Talk n Text Philippines";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_tm)))
        {
            return "Touch Philippines";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_sun)))
        {
            return "Sun Cellular PHL";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_rogers)))
        {
            return "Rogers Wireless Canada";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_bell)))
        {
            return "Bell Mobility Canada";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_fido)))
        {
            return "Fido Canada";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_telus)))
        {
            return "Telus Canada";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_wind)))
        {
            return "WIND Mobile Canada";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_koodo)))
        {
            return "Koodo Mobile Canada";
        }
        else if (spinner.getSelectedItem().toString().equals(activity.getString(R.string.carrier_virgin)))
        {
            return "Virgin Mobile Canada";
        }
        else
        {
            return spinner.getSelectedItem().toString();
        }
    }

    /**
     * The plan-type question is shown and filled only for Germany. Elsewhere both views are hidden
     * and the spinner gets no adapter.
     */
    private void setPrePost(TextView tv, Spinner spin) {
        if (isGermany()) {
            tv.setVisibility(View.VISIBLE);
            spin.setVisibility(View.VISIBLE);
            setPrePostSpinner(spin);
        } else {
            tv.setVisibility(View.GONE);
            spin.setVisibility(View.GONE);
        }
    }

    private void setPrePostSpinner(Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(activity.getResources().getString(R.string.choose));
        String[] choices = activity.getResources().getStringArray(R.array.pre_post_options);
        adapter.addAll(choices);
        spinner.setAdapter(adapter);
    }

    /**
     * Outside Germany this returns "" without reading the spinner, which has no adapter there and
     * so has no selected item to read.
     */
    private String getPlanTypeString(Spinner spinner) {
        if (isGermany()) {
            return getEnglishPlanTypeString(spinner.getSelectedItem().toString());
        } else {
            return "";
        }
    }

    /**
     * Maps the localized prepaid or postpaid label to a fixed English word. The prompt or any
     * other label gives "", which makes validation fail for Germany.
     */
    private String getEnglishPlanTypeString(String plan) {
        if (TextUtils.isEmpty(plan)) {
            return "";
        } else if (plan.equals(activity.getString(R.string.prepaid))) {
            return "prepaid";
        } else if (plan.equals(activity.getString(R.string.postpaid))) {
            return "postpaid";
        } else {
            return "";
        }
    }

    /**
     * Picks the income list by country and puts the prompt first. For the Philippines it also
     * retitles the income label, which must already exist in the inflated layout.
     */
    private void setIncomeSpinner(Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(activity.getResources().getString(R.string.choose));
        String[] choices;
        if (isGermany()) {
            choices = activity.getResources().getStringArray(R.array.income_options_eu);
        }
        else if (isPhillipines()) {
            TextView textIncome = (TextView)activity.findViewById(R.id.text_income);
            textIncome.setText(R.string.income_title_phl);
            choices = activity.getResources().getStringArray(R.array.income_options_phl);
        }
        else if (isCanada()) {
            choices = activity.getResources().getStringArray(R.array.income_options_canada);
        }
        else {
            choices = activity.getResources().getStringArray(R.array.income_options);
        }
        adapter.addAll(choices);
        spinner.setAdapter(adapter);
    }

    /**
     * Returns "" for the prompt or no selection. Otherwise it subtracts one to skip the prompt.
     * For example, position 3 becomes index 2, which gives "$25,000 to $34,999" by default or the
     * euro equivalent for Germany. The Philippines and Canada store the displayed label instead of
     * an English array entry.
     */
    private String getEnglishIncomeString(Spinner spinIncome) {
        int index = spinIncome.getSelectedItemPosition();
        if (index == 0 || index == -1) {
            return "";
        } else {
            index--;
            if (isGermany()) {
                return INCOME_CHOICES_EU_ENGLISH[index];
            }
            else if (isPhillipines()) {
                return spinIncome.getSelectedItem().toString();
            }
            else if (isCanada()) {
                return spinIncome.getSelectedItem().toString();
            }
            else {
                return INCOME_CHOICES_US_ENGLISH[index];
            }
        }
    }

    /**
     * Fills the screening spinner with the prompt followed by the two resource choices that
     * EMPLOY_SCREEN_CHOICES_ENGLISH mirrors.
     */
    private void setEmployScreenSpinner(Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(activity.getResources().getString(R.string.choose));
        String[] choices = activity.getResources().getStringArray(R.array.employ_screen_options);
        adapter.addAll(choices);
        spinner.setAdapter(adapter);
    }

    /**
     * Position 0 or -1 gives "". Position 1 or 2 gives the English entry one lower, for example 2
     * gives "Yes".
     */
    private String getEnglishEmployScreenString(Spinner spinner) {
        int index = spinner.getSelectedItemPosition();

        if (index == 0 || index == -1) {
            return "";
        } else {
            index--;
            return EMPLOY_SCREEN_CHOICES_ENGLISH[index];
        }
    }

    /**
     * Fills the status spinner with the prompt followed by the resource choices, which must match
     * the nine English entries in order.
     */
    private void setEmployStatusSpinner(Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(activity.getResources().getString(R.string.choose));
        String[] choices = activity.getResources().getStringArray(R.array.employ_status_options);
        adapter.addAll(choices);
        spinner.setAdapter(adapter);
    }


    /**
     * Position 0 or -1 gives "". Any other position p gives EMPLOY_STATUS_CHOICES_ENGLISH[p - 1],
     * for example 1 gives the full-time entry.
     */
    private String getEnglishEmployStatusString(Spinner spinner) {
        int index = spinner.getSelectedItemPosition();
        if (index == 0 || index == -1) {
            return "";
        } else {
            index--;
            return EMPLOY_STATUS_CHOICES_ENGLISH[index];
        }
    }

    // this executes on the userInterface thread
    private boolean validationPasses(String gender, String birthYear, String carrier, String planType,
                                     String income, String employScreen, String employStatus) {
        // Checks run in order and stop at the first failure, so only one message is shown per
        // attempt. Every check except the age check uses the generic invalid-answers text.
        boolean valid = false;
        String msg = activity.getString(R.string.invalid_pre_reg_answers);


        // A missing plan type fails only for Germany, since other countries always pass "".
        if (isGermany() && TextUtils.isEmpty(planType)) {
            EMMasterUtil.showMessage(activity, msg);
        } else if (TextUtils.isEmpty(gender) || TextUtils.isEmpty(birthYear)
                || TextUtils.isEmpty(income) ||  TextUtils.isEmpty(employScreen) ||  TextUtils.isEmpty(employStatus)) {
            EMMasterUtil.showMessage(activity, msg);
        } else if (carrier != null && carrier.equals("")) {
            EMMasterUtil.showMessage(activity, msg);
        } else if (!TextUtils.isDigitsOnly(birthYear)) {
            EMMasterUtil.showMessage(activity, msg);
        } else if (!isValidAge(Integer.valueOf(birthYear), 13, 99)) {
            msg = activity.getString(R.string.invalid_age);
            EMMasterUtil.showMessage(activity, msg);
        } else if (!gender.equals(activity.getString(R.string.male)) && !gender.equals(activity.getString(R.string.female))) {
            EMMasterUtil.showMessage(activity, msg);
        }
        else
        {
            valid = true;
        }
        return valid;
    }

    /**
     * The age is the current calendar year minus the birth year, so a birthday not yet reached
     * this year is counted as already passed.
     */
    private boolean isValidAge(int birthYear,  int min, int max) {
        int age = 0;
        Calendar now = Calendar.getInstance();
        int nowyear = now.get(Calendar.YEAR);
        age = nowyear - birthYear;

        return age >= min && age <= max;
    }

    /**
     * Calling equals on the constant keeps a null country code from throwing. The same check
     * drives the carrier list, income list, plan-type question and income mapping, so they stay
     * consistent.
     */
    private boolean isGermany() {
        return "DE".equals(activity.getUserDevice().getCountryCode());
    }

    /**
     * Selects the Canada carrier and income lists and makes income store the displayed label.
     */
    private boolean isCanada() {
        return "CA".equals(activity.getUserDevice().getCountryCode());
    }

    /**
     * Selects the Philippines carrier and income lists, the retitled income label and income
     * stored as the displayed label.
     */
    private boolean isPhillipines() {
        return "PH".equals(activity.getUserDevice().getCountryCode());
    }
}
