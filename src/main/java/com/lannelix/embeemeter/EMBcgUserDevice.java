package com.lannelix.embeemeter;

import android.content.Context;
import android.text.TextUtils;

import com.garvatec.core.model.EMTActionItem;
import com.garvatec.core.user_device.EMCoreUserDevice;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Holds the user device related data and operations.
 */
public class EMBcgUserDevice extends EMCoreUserDevice {

    /**
     * Constructor.
     * To initialize this class, please call {@link #create(Context)}.
     *
     * @param aContext the base Android context
     */
    protected EMBcgUserDevice (Context aContext) {
        super();
        context = aContext;
    }

    /**
     * Create an instance of this class, and initialize object (see {@link #load()} and {@link #init()}).
     * @param aContext the base Android context
     * @return {@link EMBcgUserDevice} object
     */
    public static EMBcgUserDevice create(Context aContext) {
        EMBcgUserDevice userDevice = new EMBcgUserDevice(aContext);
        userDevice.load();
        userDevice.init();
        return userDevice;
    }

    /**
     * An empty action item list counts as not completed. If the list is not empty, the first item
     * whose isRequired is exactly "true" (case-sensitive) has its id saved in the sync data for
     * getRequiredSurveyId, and the method returns false.
     */
    public boolean isRequireSurveyCompleted() {
        boolean completed = false;
        List<EMTActionItem> availSurveys = getActionItems();
        if (availSurveys.size() != 0) {
            // completed unless a required survey is still pending
            completed = true;
            Iterator<EMTActionItem> iterator = availSurveys.iterator();
            while (iterator.hasNext()) {
                EMTActionItem actItem = iterator.next();
                if (actItem.isRequired.compareTo("true") == 0) {
                    getSyncData().setRequiredSurveyId(actItem.id);
                    completed = false;
                    break;
                }
            }
        }
        return completed;
    }

    /**
     * Returns the id saved by isRequireSurveyCompleted. Nothing in this class clears it.
     */
    public String getRequiredSurveyId() {
        return getSyncData().getRequiredSurveyId();
    }

    @Override
    public String getPointBoosterStatus() {

        String pointBoost;

        // A null or empty bonus score reports status "0" without calling the converter.
        if (TextUtils.isEmpty(getSyncData().bonusScore)) {
            pointBoost = "0";
        } else {
            pointBoost = EMGarvatecMasterUtils.convertStringToPointBoosterStatus(getSyncData().bonusScore);
        }

        return pointBoost;
    }

    public String getPointBoosterName(EMActivity aAct) {
        return EMGarvatecMasterUtils.getPointBoosterStatusString(aAct,
                EMGarvatecMasterUtils.convertStringToPointBoosterStatus(getSyncData().bonusScore));
    }
}
