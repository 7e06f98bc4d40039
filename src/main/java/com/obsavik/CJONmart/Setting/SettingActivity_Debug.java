/*
 * Debug screen that chooses which server environment the app connects to, plus a link that opens
 * an external update page. onCreate binds the views, sends every tap to one shared listener and
 * puts the stored server name in the title. Choosing an environment opens a confirmation dialog.
 * On confirm, the dialog resets several first-run preference flags, commits the new server value
 * under OM_PREF_DEBUG_SERVER_OPTION and ends the process, so the next launch starts with that
 * value. The update link also ends the process after handing the URL to a viewer.
 */
package com.obsavik.CJONmart.Setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obsavik.CJONmart.BaseActivity;
import com.obsavik.CJONmart.R;

import io.ServerType;

import prefs.PrefManager;

import com.obsavik.CJONmart.Dialog.MessageDialog;

public class SettingActivity_Debug extends BaseActivity
{
    public TextView titleText;
    public TextView devText;
    public TextView qasText;
    public TextView qatText;
    public TextView stgText;
    public TextView kstgText;
    public TextView prdText;
    public TextView appUpdateText;
    public TextView backButton;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_setting_debug );

        titleText = findViewById( R.id.txtTitle );
        devText = findViewById( R.id.txtDEV );
        qasText = findViewById( R.id.txtQAS );
        qatText = findViewById( R.id.txtQAT );
        stgText = findViewById( R.id.txtSTG );
        kstgText = findViewById( R.id.txtKSTG );
        prdText = findViewById( R.id.txtPRD );
        appUpdateText = findViewById( R.id.txtAppUpdate );
        backButton = findViewById( R.id.btnBack );

        devText.setOnClickListener( clickListener );
        qasText.setOnClickListener( clickListener );
        qatText.setOnClickListener( clickListener );
        stgText.setOnClickListener( clickListener );
        kstgText.setOnClickListener( clickListener );
        prdText.setOnClickListener( clickListener );

        appUpdateText.setOnClickListener( clickListener );
        backButton.setOnClickListener( clickListener );

        showServerType();
    }

    /**
     * One listener serves every tappable view and dispatches on view id; a view whose id is not
     * listed is ignored.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick( View v ) {
            // Each environment row maps to exactly one ServerType constant, which is passed on to
            // the confirmation dialog.
            if ( v.getId() == R.id.txtDEV ) {
                showServerChangeDialog ( ServerType.DEV );
            } else if ( v.getId() == R.id.txtQAS ) {
                showServerChangeDialog ( ServerType.QAS );
            } else if ( v.getId() == R.id.txtQAT ) {
                showServerChangeDialog ( ServerType.QAT );
            } else if ( v.getId() == R.id.txtPRD ) {
                showServerChangeDialog ( ServerType.PRD );
            } else if ( v.getId() == R.id.txtSTG ) {
                showServerChangeDialog ( ServerType.STG );
            } else if ( v.getId() == R.id.txtKSTG ) {
                showServerChangeDialog ( ServerType.KSTG );
            } else if ( v.getId() == R.id.txtAppUpdate ) {
                // Unlike the environment rows, this opens the page at once with no confirmation,
                // and openUrl then closes the app.
                openUrl( "https://app-update.example/market_dev.html" );
            } else if ( v.getId() == R.id.btnBack ) {
                finish();
            }
        }
    };

    // Closes every activity of the task and terminates the process.
    private void exitApp(){
        // finishAffinity relies on the inherited context being this Activity; the cast throws if
        // it is not, and the catch only prints the trace, leaving the app running.
        try{
            ((Activity)context).finishAffinity();
            System.runFinalization();
            // Exit code 0 ends the whole process, so static state and cached singletons are
            // rebuilt on the next launch.
            System.exit(0);
        }
        catch (Exception e){e.printStackTrace();}
    }

    /**
     * Runs once from onCreate; it is not called again, because a successful change ends the
     * process.
     */
    public final void showServerType() {
        try{
            PrefManager prefManager = PrefManager.getInstance( getApplicationContext() );
            // When no server has been stored yet, the PRD value is the default. For example, a
            // stored STG value produces the title suffix "( STG )".
            String server =  ServerType.getServerType( prefManager.getIntegerPref("OM_PREF_DEBUG_SERVER_OPTION", ServerType.PRD.value())).name();
            titleText.setText( "서버 접속 변경 ( " + server + " )" );
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void openUrl( String strUrl ) {
        Intent intent = new Intent( Intent.ACTION_VIEW );
        intent.setData( Uri.parse( strUrl ) );
        startActivity( intent );
        // The view intent is started first and the process is ended right after, so the app closes
        // once the page has been handed off.
        exitApp();
    }

    public final void showServerChangeDialog( ServerType serverType) {
        String name = serverType.name();

        MessageDialog dlg = new MessageDialog( context,
                "알림",
                "선택한 접속 환경(" + name + ")으로 변경하시겠습니까?\n" + "변경 시 앱은 종료됩니다.",
                "확인","취소" );
        // With both off, the dialog can close only through its buttons, so back presses and
        // outside taps neither confirm nor cancel.
        dlg.setCancelable( false );
        dlg.setCanceledOnTouchOutside( false );
        dlg.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if ( v.getId() == R.id.btnYes ) {
                    // Reset first-run state so the app starts fresh against the new server
                    PrefManager.getInstance( context.getApplicationContext() ).setBooleanPref( "OM_PREF_APP_FIRST", true);
                    PrefManager.getInstance( context.getApplicationContext() ).setBooleanPref( "OM_PREF_APP_FIRST_453", true);
                    PrefManager.getInstance( context.getApplicationContext() ).setBooleanPref( "OM_PREF_PERMISSION", false );
                    PrefManager.getInstance( context.getApplicationContext() ).setBooleanPref( "OM_PREF_PUSH_DIALOG", false );
                    PrefManager.getInstance( context.getApplicationContext() ).setBooleanPref( "OM_PREF_APP_TUTORIAL", false );
                    PrefManager.getInstance( context.getApplicationContext() ).setBooleanPref( "OM_PREF_PEPMISSION_OK", false );

                    // Only the committed server write decides the outcome: on success the app
                    // exits, on failure a retry toast shows and the screen stays open. The flag
                    // resets above have already been requested in either case.
                    if (PrefManager.getInstance( context.getApplicationContext()).setCommitIntegerPref( "OM_PREF_DEBUG_SERVER_OPTION", serverType.value() ) ) {
                        exitApp();
                    } else {
                        Toast.makeText( SettingActivity_Debug.this, "변경에 실패하였습니다. 재시도해주세요.", Toast.LENGTH_SHORT ).show();
                    }
                }
            }
        } );
        dlg.show();
    }
}
