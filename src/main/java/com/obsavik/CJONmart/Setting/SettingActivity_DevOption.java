/*
 * Developer screen with two on/off options, a GA4 console log and URL navigation, each kept as a
 * boolean preference. onCreate reads both flags, defaulting to false, into fields and draws their
 * labels. Tapping a row passes that field's current value to a confirmation dialog. On confirm,
 * the dialog commits the opposite value and closes the screen. The fields are never updated after
 * a change, so the new state is read from preferences the next time the screen opens.
 */
package com.obsavik.CJONmart.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsavik.CJONmart.BaseActivity;
import com.obsavik.CJONmart.R;

import prefs.PrefManager;

import com.obsavik.CJONmart.Dialog.MessageDialog;

public class SettingActivity_DevOption extends BaseActivity
{

    public LinearLayout consoleLogLayout;
    public LinearLayout navigationLayout;

    public TextView consoleLogText;
    public TextView navigationText;

    public TextView backButton;

    /**
     * Copies of the stored flags, loaded once in onCreate and used both for the labels and as the
     * current value to invert on confirm.
     */
    public boolean consoleLogEnabled = false;
    public boolean navigationEnabled = false;


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_setting_dev_option );

        consoleLogLayout = findViewById( R.id.layoutConsoleLog );
        navigationLayout = findViewById( R.id.layoutNavigation );

        consoleLogText = findViewById( R.id.txtConsoleLog );
        navigationText = findViewById( R.id.txtNavigation );

        backButton = findViewById( R.id.btnBack );

        consoleLogLayout.setOnClickListener( clickListener );
        navigationLayout.setOnClickListener( clickListener );

        backButton.setOnClickListener( clickListener );

        consoleLogEnabled = PrefManager.getInstance( getApplicationContext()) .getBooleanPref("OM_PREF_KEY_DEV_OPTION_CONSOLE_LOG", false);
        navigationEnabled = PrefManager.getInstance(getApplicationContext()).getBooleanPref("OM_PREF_KEY_DEV_OPTION_NAVIGATION", false);

        refreshOptionTexts();
    }

    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v ) {
            // Each row passes its own cached flag, so the dialog and the write both start from the
            // state shown on screen.
            if ( v.getId() == R.id.layoutConsoleLog ) {
                confirmOptionChange( DevOptionType.ConsoleLog , consoleLogEnabled );
            } else if ( v.getId() == R.id.btnBack ) {
                finish();
            } else if ( v.getId() == R.id.layoutNavigation ) {
                confirmOptionChange( DevOptionType.UrlNavigation , navigationEnabled );
            }
        }
    };

    private void refreshOptionTexts() {
        try{
            // A label is the option's display text plus a state suffix; for example,
            // navigationEnabled true gives "Url Navigation" followed by the enabled suffix.
            String consoleLogOnOff = consoleLogEnabled? " 활성화" : " 비활성화";
            // The catch keeps a missing view or label error from stopping onCreate; the affected
            // text simply stays unset.
            consoleLogText.setText( DevOptionType.ConsoleLog.getValue() + consoleLogOnOff );

            String navigationOnOff = navigationEnabled? " 활성화" : " 비활성화";
            navigationText.setText( DevOptionType.UrlNavigation.getValue() + navigationOnOff );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // Asks for confirmation, then stores the toggled value and closes the screen.
    public final void confirmOptionChange( DevOptionType type, boolean isEnabled ) {
        // The message names the state the option will switch to, which is the reverse of
        // isEnabled: true asks to disable, false asks to enable.
        String msg = "선택한 옵션 (" + type.getValue() + ")을 " + (isEnabled? "비활성화" : "활성화" ) + "으로 변경하시겠습니까?\n"
                + "변경 시 설정 창은 닫힙니다.";

        MessageDialog dlg = new MessageDialog( context,
                "알림",
                msg,
                "확인","취소" );
        dlg.setCancelable( false );
        dlg.setCanceledOnTouchOutside( false );
        dlg.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( v.getId() == R.id.btnYes ) {
                    if ( type == DevOptionType.ConsoleLog ) {
                        // The committed value is !isEnabled. Success closes the screen without
                        // refreshing the labels; failure shows a retry toast and leaves the
                        // dialog's result unstored.
                        if ( PrefManager.getInstance(context.getApplicationContext()).setCommitBooleanPref( "OM_PREF_KEY_DEV_OPTION_CONSOLE_LOG", !isEnabled ) ) {
                            finish();
                        } else {
                            Toast.makeText( SettingActivity_DevOption.this, "변경에 실패하였습니다. 재시도해주세요.", Toast.LENGTH_SHORT ).show();
                        }
                    } else if ( type == DevOptionType.UrlNavigation ) {
                        // Same commit-then-close steps as the console-log branch, under the
                        // navigation key.
                        if ( PrefManager.getInstance(context.getApplicationContext()).setCommitBooleanPref( "OM_PREF_KEY_DEV_OPTION_NAVIGATION", !isEnabled ) ) {
                            finish();
                        } else {
                            Toast.makeText( SettingActivity_DevOption.this, "변경에 실패하였습니다. 재시도해주세요.", Toast.LENGTH_SHORT ).show();
                        }
                    }
                }
            }
        } );
        dlg.show();
    }

    /**
     * Each constant carries the label shown in the row text and dialog messages. toString returns
     * that label, so concatenating a constant yields its label rather than its constant name.
     */
    public enum DevOptionType {
        ConsoleLog("GA4 Console Log"),
        UrlNavigation("Url Navigation");

        public String value;

        DevOptionType( String value ) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return getValue();
        }

        /**
         * Builds a new array on every call, in declaration order, so a caller can change the
         * result without affecting other callers.
         */
        public static DevOptionType[] allOptions() {
            return new DevOptionType[]{
                ConsoleLog,
                UrlNavigation
            };
        }
    }
}
