/*
 * Full-screen menu screen whose five buttons open an about dialog, an invite-or-share dialog, a
 * store search, an email chooser and an exit confirmation. Each dialog is created and shown before
 * its buttons are fetched and tinted. The invite path starts an AppInviteInvitation screen with
 * REQUEST_INVITE, and onActivityResult logs the sent invitation ids when that request returns OK.
 * Pressing the Menu key again closes this screen without animation.
 */
package sine.wave.signal.generator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.appinvite.AppInviteInvitation;

public class Menu extends Activity {
	final Context context = this;
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// remove title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	     
	    // remove notification bar
	    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	     
	    // requestWindowFeature has to run before setContentView, which is why the title and
	    // fullscreen settings come ahead of super.onCreate and the layout.
	    super.onCreate(savedInstanceState);
   		setContentView(R.layout.menu);
		
		Button about = findViewById(R.id.about);
		// MULTIPLY with black darkens the button's existing background drawable instead of
		// replacing it.
		about.getBackground().setColorFilter(Color.BLACK, Mode.MULTIPLY);
		
		about.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// context is this activity, so the dialog uses PopUpTheme and attaches to the
				// menu's window.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.PopUpTheme);
						alertDialogBuilder.setTitle("Sine Signal Generator");
												 
						alertDialogBuilder.setMessage("This Sine Signal Generator could generate the sine waves. The effective range for this Sine Signal Generator is 35 - 24000 Hz. For better experience it is recommended to use external amplifier. Please, NOTE, that the final Signal quality depends from the Hardware of your Android device")
						.setCancelable(true)
						
						.setNeutralButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								    dialog.cancel();
								             }
											 
											  });  
						AlertDialog alertDialog = alertDialogBuilder.create();
                        // Lets the about dialog also close on a tap outside it or the back key,
                        // besides the Ok button.
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.setCancelable(true);
						alertDialog.show();
					// getButton is read after show(), when the dialog's buttons exist; the neutral
					// button is the only one this dialog defines.
					Button Cancelbutton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
					Cancelbutton.setTextColor(Color.parseColor("#33b5e5"));
					Cancelbutton.getBackground().setColorFilter(Color.BLACK, Mode.MULTIPLY);
					overridePendingTransition(0, 0);
						}
					});
					
		
		Button invites = findViewById(R.id.invites);
		invites.getBackground().setColorFilter(Color.BLACK,Mode.MULTIPLY);
		
		invites.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.PopUpTheme);
				alertDialogBuilder.setCancelable(true);
				alertDialogBuilder.setTitle("Invite & Share"); 
				alertDialogBuilder.setMessage("invite friends or just share with them this app").setCancelable(true)
                    .setPositiveButton("Invite", new DialogInterface.OnClickListener(){
					    public void onClick(DialogInterface dialog,int id) {
						    Toast.makeText(Menu.this, "Invite Friends", Toast.LENGTH_SHORT).show();
							// sendInvitation starts the invite screen for a result, so its outcome
							// arrives later in onActivityResult.
							sendInvitation();
							dialog.cancel();
						}
					});	     
						
				alertDialogBuilder.setNegativeButton("Share",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
						    /*
				             * Share this App: a share dialog will open to select the application
				             * for this.
				             */
							Intent sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sine Signal");
							sharingIntent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id=sine.wave.signal.generator");
							// createChooser makes the system show the app picker each time instead
							// of a remembered default handler.
							Menu.this.startActivity(Intent.createChooser(sharingIntent, "Share via"));
							Toast.makeText(Menu.this, "Share via", Toast.LENGTH_SHORT).show();
							dialog.cancel();
					    }
				    });
						
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					// Share is the negative button and Invite the positive one, so both are
					// fetched by those roles after show() and given the same colors.
					Button Cancelbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
					Cancelbutton.setTextColor(Color.parseColor("#33b5e5"));
					Cancelbutton.getBackground().setColorFilter(Color.BLACK,Mode.MULTIPLY);
					Button OKbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					OKbutton.getBackground().setColorFilter(Color.BLACK,Mode.MULTIPLY);
					OKbutton.setTextColor(Color.parseColor("#33b5e5"));
                    // Lets the open dialog also close on a tap outside it or the back key.
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setCancelable(true);
					overridePendingTransition(0, 0);
				}
				});

		
		Button allApps = findViewById(R.id.allapps);
		allApps.getBackground().setColorFilter(Color.BLACK,Mode.MULTIPLY);
		allApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(Menu.this, "All Apps", Toast.LENGTH_SHORT).show();
				// A market: URI opens the installed store app's publisher search; startActivity
				// needs an app that handles that scheme.
				Uri uri = Uri.parse("market://search?q=pub:Example+Studio");
                Intent allapps = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(allapps);
			}
		});


		Button email = findViewById(R.id.email);
		email.getBackground().setColorFilter(Color.BLACK,Mode.MULTIPLY);
		email.setOnClickListener(new View.OnClickListener(){
			@Override
				public void onClick(View v) {
					Intent Email = new Intent(Intent.ACTION_SEND);
					Email.setType("text/html");
					// EXTRA_EMAIL takes an array of recipient addresses, here a single entry.
					Email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
					Email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sine Signal Generator");
					Email.putExtra(android.content.Intent.EXTRA_TEXT,"Hello, this email relates to the Sine Signal Generator App");
					// This second setType replaces the text/html type set above, so the chooser is
					// filtered by this email directory type.
					Email.setType("vnd.android.cursor.dir/email");
					Menu.this.startActivity(Intent.createChooser(Email, "Email:"));
					Toast.makeText(Menu.this, "Email is Selected", Toast.LENGTH_SHORT).show();
					overridePendingTransition(0, 0);
				}
				});
						
				
		Button exit = findViewById(R.id.exit);
		exit.getBackground().setColorFilter(Color.BLACK,Mode.MULTIPLY);
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.PopUpTheme);
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder.setTitle("Exit Application?");
					alertDialogBuilder.setMessage("Click yes to exit!").setCancelable(true)
				       .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
					    public void onClick(DialogInterface dialog,int id) {
					       // moveTaskToBack(true) sends the whole task behind other apps, and
					       // finish then removes this menu so a later return shows the screen
					       // beneath it.
					       moveTaskToBack(true);
						   finish();
					    }
				    });	     
                    alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog,int id) {
						  // if this button is clicked, just close
						  // the dialog box and do nothing
						  dialog.cancel();
					      }
				    });
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				// Same after-show styling as the invite dialog: No is the negative button, Yes the
				// positive.
				Button Cancelbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				Cancelbutton.setTextColor(Color.parseColor("#33b5e5"));
				Cancelbutton.getBackground().setColorFilter(Color.BLACK, Mode.MULTIPLY);
				Button OKbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
					OKbutton.getBackground().setColorFilter(Color.BLACK, Mode.MULTIPLY);
					OKbutton.setTextColor(Color.parseColor("#33b5e5"));
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setCancelable(true);
					overridePendingTransition(0, 0);
				}
				});
			}
		
	/**
	 * super receives every result first; only results carrying REQUEST_INVITE are handled here.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_INVITE) {
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d("Menu", "Sent invitation " + id);
                }
            }
        }
    }
private void sendInvitation() {
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
                .setMessage(getString(R.string.invitation_message))
                .setDeepLink(Uri.parse(getString(R.string.invitation_deep_link)))
                .setCallToActionText(getString(R.string.invitation_cta))
                .build();
        // Launching for a result with REQUEST_INVITE is what lets onActivityResult tell this reply
        // apart from others.
        startActivityForResult(intent, REQUEST_INVITE);
    }

    /**
     * Zero is the only request code this activity uses.
     */
    private static final int REQUEST_INVITE = 0;


    // the Menu key is pressed again to close the menu
     public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // Returning true consumes the Menu key so the system does no further handling; any other
	     // key falls back to the default behaviour.
	     if(keyCode == KeyEvent.KEYCODE_MENU ){
		     finish();
			 // overridePendingTransition right after finish suppresses the closing animation.
			 overridePendingTransition(0, 0);
			 return true;
		}
	    return super.onKeyDown(keyCode, event);
		}
}
