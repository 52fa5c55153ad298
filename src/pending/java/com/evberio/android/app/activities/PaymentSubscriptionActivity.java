/*
 * Shows the signed-in account's name and picture, and offers two actions: opening the payment
 * history screen, or cancelling the subscription. Cancelling runs through three steps: a yes/no
 * confirmation fragment, then a password dialog, then a cancel-subscription command run by the
 * shared CommandExecutor. While the command runs, the cancel button is hidden and a progress bar
 * is shown. The command's listener then puts both views back and shows a success or failure
 * dialog. Before either dialog step is shown, the code checks isFinishing(), so nothing is shown
 * on an activity that is closing.
 */
package com.evberio.android.app.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evberio.android.app.R;
import com.evberio.android.app.business.CommandExecutor;
import com.evberio.android.app.business.commands.Command;
import com.evberio.android.app.business.commands.CommandFactory;
import com.evberio.android.app.business.commands.CommandResultListener;
import com.evberio.android.app.business.commands.Result;
import com.evberio.android.app.content.model.PRAccount;
import com.evberio.android.app.content.provider.SessionManager;
import com.evberio.android.app.fragments.CancelSubscriptionDialog;
import com.evberio.android.app.utils.AppUtils;

public class PaymentSubscriptionActivity extends PRBaseActivity implements View.OnClickListener
{
    protected static final String TAG = PaymentSubscriptionActivity.class.getSimpleName();

    /**
     * Account read once in onCreate; when it is null the name and picture views keep whatever the
     * layout gives them.
     */
    PRAccount user = null;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.payment_subscripiton_activity );

        // Set button click listeners
        findViewById( R.id.payment_subscription_activity_show_history ).setOnClickListener( this );
        // Both buttons share this activity as listener and are told apart by view id in onClick.
        findViewById( R.id.payment_subscription_activity_cancel_subscription ).setOnClickListener( this );

        // The session may have no current account, so every use of it below is guarded.
        user = SessionManager.getInstance().getCurrentAccount();
        if ( user != null )
        {
            // Set user name
            TextView userNameText = (TextView) findViewById( R.id.payment_product_list_user );
            userNameText.setText( user.getUserName() );

            // Load user picture
            int profileImageSize = getResources().getDimensionPixelSize( R.dimen.default_icon_size );
            // Loads the profile picture asynchronously into the icon view, sized as a square of
            // the default icon dimension in pixels, keyed by the user's id.
            new AppUtils.ProfilePictureLoader( this, (ImageView) findViewById( R.id.payment_product_list_icon ), profileImageSize, profileImageSize ).execute( user.getUserId() );
        }

        // Set up the ActionBar
        ActionBar action_bar = getSupportActionBar();
        action_bar.setTitle( R.string.menu_plus_youareplus );
        action_bar.setIcon( R.drawable.icon_tabbar_myprofile );
        action_bar.setDisplayShowTitleEnabled( true );
        // Home-as-up puts the back arrow in the action bar next to the profile tab icon.
        action_bar.setDisplayHomeAsUpEnabled( true );
    }

    /**
     * Send unsubscribe command.
     */
    private void cancelSubscription( String password )
    {
        // Hide cancel button
        findViewById( R.id.payment_subscription_activity_cancel_subscription ).setVisibility( View.GONE );
        // Show progress bar
        findViewById( R.id.payment_subscription_activity_progressbar ).setVisibility( View.VISIBLE );

        // The entered password goes into the command unchanged, so an empty entry is sent as an
        // empty string.
        Command unsubscribeCommand = CommandFactory.createCancelSubscriptionCommand( password );
        // The listener's callback changes views and shows dialogs, so it relies on being called
        // where UI work is allowed.
        CommandExecutor.getInstance().execute( unsubscribeCommand, new CommandResultListener()
        {
            @Override
            public void onCommandFinished( Command command, Result result )
            {
                // User has successfully unsubscribed, show success dialog and finish activity
                if ( result.status == Result.Status.OK ) 
                {
                    new AlertDialog.Builder( PaymentSubscriptionActivity.this ).
                    setMessage( R.string.unsubscribe_success_message ).
                    setPositiveButton( android.R.string.ok, new DialogInterface.OnClickListener() 
                    {
                        @Override
                        public void onClick( DialogInterface dialog, int which ) {
                            finish();
                        }
                    } ).
                    show();
                }
                // User has not succeeded unsubscribing
                else
                {
                    new AlertDialog.Builder( PaymentSubscriptionActivity.this ).
                    setMessage( R.string.error_unsubscribing_failed ).
                    setPositiveButton( android.R.string.ok, null ).
                    show();
                }
                // Runs after both branches, so after a failure the user can press cancel again and
                // retry.
                PaymentSubscriptionActivity.this.findViewById( R.id.payment_subscription_activity_cancel_subscription ).setVisibility( View.VISIBLE );
                PaymentSubscriptionActivity.this.findViewById( R.id.payment_subscription_activity_progressbar ).setVisibility( View.GONE );
            }
        } );        

    }

    /**
     * Builds a password prompt from a generic edit-text layout; confirming it is the only path
     * into cancelSubscription.
     */
    final void showPasswordDialog()
    {
        // Initiating the alert dialog
        AlertDialog.Builder aDialog = new AlertDialog.Builder( this );
        
        // Initiating the custom layout for the alert dialog
        LayoutInflater passwordDialogInflater = LayoutInflater.from( this );
        View passwordDialogView = passwordDialogInflater.inflate( R.layout.default_edit_text, null );
        
        final EditText passwordTextContainer = (EditText) passwordDialogView.findViewById( R.id.edit_text );
        passwordTextContainer.setHint( R.string.current_password_dialog );
        // Combining the text class with the password variation masks the typed characters.
        passwordTextContainer.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT );
        
        aDialog.setTitle( R.string.title_current_password_dialog );
        aDialog.setView( passwordDialogView );
        
        // On next button press send the cancel subscription command with the entered password
        aDialog.setPositiveButton( R.string.button_current_password_dialog, new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick( DialogInterface dialog, int which ) 
            {
                // The text is read when the button is clicked, not when the dialog is built, so it
                // holds what the user finally typed.
                cancelSubscription( passwordTextContainer.getText().toString() );
            }
        } );
           
        // Negative button should just dismiss the dialog
        aDialog.setNegativeButton( android.R.string.no, null );
        // Only show dialog if activity is not about to finish!
        if ( !isFinishing() ) {
            aDialog.show();
        }
    }
    

    @Override
    public void onClick( View view )
    {
        // Any other view id falls through to default and does nothing.
        switch ( view.getId() )
        {
        // Start invoice history activity
        case R.id.payment_subscription_activity_show_history:
            startActivity( new Intent( this, PaymentHistoryActivity.class ) );
            break;

        case R.id.payment_subscription_activity_cancel_subscription:
            // A new confirmation fragment is built on every click; its message and button labels
            // travel as resource ids in the arguments bundle under the keys below.
            final CancelSubscriptionDialog cancelSubscriptionDialog = new CancelSubscriptionDialog(); 
            Bundle args = new Bundle();
            args.putInt("KEY_MESSAGE_ID", R.string.payment_subscription_activity_dialog_message);
            args.putInt("KEY_POSITIVE_BUTTON_ID", android.R.string.ok);
            args.putInt("KEY_NEGATIVE_BUTTON_ID", android.R.string.no);
            cancelSubscriptionDialog.setArguments(args);
            // Only the yes answer is handled; it leads to the password prompt, so declining ends
            // the flow with nothing sent.
            cancelSubscriptionDialog.setListener( new CancelSubscriptionDialog.IYesNoDialogListener() 
            {
                @Override
                public void onYesClick()
                {
                    showPasswordDialog();
                }
            } );

            // Only show dialog if activity is not about to finish!
            if ( !isFinishing() ) 
            {
                cancelSubscriptionDialog.show(getSupportFragmentManager(),null);
            }
            break;

        default:
            break;
        }
    }
}
