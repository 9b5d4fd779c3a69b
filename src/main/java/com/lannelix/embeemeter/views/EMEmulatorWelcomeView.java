/*
 * Registration screen that also sets up the emulator profile. doShow inflates
 * emulator_register_layout. When the device IMEI equals a fixed literal, it reveals the IMEI
 * field, overwrites the stored current profile, configures PROFILE_EMULATOR and sets core defaults
 * from the country code. It then wires three buttons: Register checks the IMEI under the emulator
 * profile, requires the terms checkbox and starts pre-registration or registration, while Decline
 * and Terms forward to activity handlers.
 */
package com.lannelix.embeemeter.views;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvatec.core.activity.EMCoreActivity;
import com.garvatec.core.util.EMMasterUtil;
import com.garvatec.core.view.EMView;
import com.lannelix.embeemeter.EMActivity;
import com.lannelix.embeemeter.EMConstantFlavor;
import com.lannelix.embeemeter.R;
import com.lannelix.embeemeter.data_util.EMGarvatecMasterUtils;

public class EMEmulatorWelcomeView extends EMView
{
	EMActivity mActivity;
	boolean isEmulator;
	public EMEmulatorWelcomeView(EMActivity activity, Bundle params)
	{
		super(activity, params);
        mActivity = activity;
        isEmulator = false;
	}
	
	@Override
	protected String getMenuAction()
	{
		return MENU_ACTION_NONE;
	}
	
	public void doShow()
	{
		activity.setContentView(R.layout.emulator_register_layout);
		// Declared final so the Register listener can read the typed IMEI when it is clicked.
		final EditText imeiEditText = (EditText)activity.findViewById(R.id.imeiTextValue);
		// Any other IMEI skips the profile setup, so the current profile is left as it was.
		if( activity.getUserDevice().getImei().equals("000000000000000") ) {
			/*Set visible.*/
			imeiEditText.setVisibility(View.VISIBLE);
			//Say its an emulator and proceed with the registration.
			
			/*Create the flow for Emulator.*/
			//Profiles.
			EMMasterUtil.setKeyValue(mActivity, EMCoreActivity.KEY_CONFIG_CURRENT_PROFILE, "");
	        
			// The stored current profile is overwritten just before this call configures the
			// emulator profile, so these two steps run in this order.
			mActivity.
			configCoreProfile("PROFILE_EMULATOR", false);
	        
			//Select the base URL
	        mActivity.
	        configCoreDefault(EMGarvatecMasterUtils.getUserName(activity.getUserDevice().getCountryCode()), 
	        		EMConstantFlavor.getBaseUrl(mActivity.getUserDevice().getCountryCode()));
		}
		
        Button btnRegister = (Button) activity.findViewById(R.id.buttonRegister);
        if(btnRegister != null)
        {
            btnRegister.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mActivity != null)
                    {
                    	// The IMEI check applies only when the stored profile reads
                    	// PROFILE_EMULATOR; compareTo returning 0 means the strings are equal.
                    	if( EMGarvatecMasterUtils.getKeyValue(mActivity, EMCoreActivity.KEY_CONFIG_CURRENT_PROFILE)
                    			.compareTo("PROFILE_EMULATOR") == 0)
                    	{
                    		// Registration is blocked only when both the typed field and the
                    		// stored IMEI_DEBUG value are empty, so either one is enough to
                    		// continue.
                    		if ( TextUtils.isEmpty(imeiEditText.getText().toString()) && TextUtils.isEmpty(EMGarvatecMasterUtils.getKeyValue(mActivity, "IMEI_DEBUG") ) ) {
                    			EMGarvatecMasterUtils.showMessage(mActivity, "Enter an imei number");
                    			return;
                    		}
                    		
                    		// Passes the typed text even when it is empty, which can happen when
                    		// IMEI_DEBUG already holds a value.
                    		mActivity.configEmulator(imeiEditText.getText().toString());
                    	}
                    	
                    	CheckBox tos = (CheckBox)activity.findViewById(R.id.tos);
                        // The terms checkbox gates both registration paths for every profile, not
                        // only the emulator one.
                        if (!tos.isChecked())
                        {
                            // show message to readup the TOS.
                            EMMasterUtil.showMessage(activity, activity.getString(R.string.please_accept_tos));
                        }
                        else
                        {
                        	/*If the PreRegister view has been set, proceed with PreRegister.*/
                        	if( activity.hasPreRegisterView() ) {
                        		activity.onHandlePreRegister();
                        	}else {
                        		activity.onHandleRegister();
                        	}
                        }
                    }
                }
            });
        }

        Button btnDecline = (Button) activity.findViewById(R.id.buttonDecline);
        if(btnDecline != null)
        {
            btnDecline.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (activity != null)
                    {
                        activity.onHandleDecline();
                    }
                }
            });
        }
        
        Button btnTos = (Button) activity.findViewById(R.id.buttonTos);
        if(btnTos != null)
        {
            btnTos.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (activity != null)
                    {
                        activity.onHandleTos();
                    }
                }
            });
        }
        
	}
}
