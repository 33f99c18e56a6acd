/*
 * Groups single-method and two-method callback interfaces that let callers receive a verification
 * response with its phone number and message, clicked list positions, a success flag, dialog
 * button choices or a location fix.
 */
package com.zalrizo.gokids.util;

import com.zalrizo.gokids.model.NumberVarificationResponse;

public interface AppListeners {


    interface OTPCallBack{
        void getOTP(NumberVarificationResponse numberVerificationResponse, String phoneNumber, String message);
    }

    interface AppItemClick{
        void getPosition(int position);
    }
    interface AppItemSubItemClick{
        /**
         * Carries two positions, one for the item and one for the sub-item that was clicked.
         */
        void getPositions(int position,int position1);
    }
    interface AppCallBack{
        /**
         * Reports only whether an operation succeeded, with no payload.
         */
        void isSuccess(boolean isSuccess);
    }
    interface DialogCallback{
        void onClickPositiveButton();
        void onClickNegativeButton();
    }
    interface LocationUpdate {
        void getLocationUpdate(double latitude, double longitude, double accuracy);
    }
}
