/*
 * Shows an about screen with the installed version name and five underlined links. The single
 * onClick dispatches by view id to sending an email, rating the app, or opening a web page. Email
 * goes through an ACTION_SEND chooser and shows a toast when no app can take it. Rating is
 * delegated to the host activity, which therefore must be a MedicijnOverzichtActivity. Link labels
 * come from string resources, are wrapped in <u> tags and are rendered with Html.fromHtml.
 */
package sytevia.projectm.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.a.ag;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import sytevia.projectm.MedicijnOverzichtActivity;
import sytevia.projectm.R;

public class AboutFragment extends Fragment implements View.OnClickListener {

    /**
     * The arguments bundle is empty, so this fragment reads no arguments.
     */
    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment, for example
     * after a configuration change.
     */
    public AboutFragment() {
        super();
    }

    private void openUrl(String url) {
        // ACTION_VIEW with the parsed Uri lets the system choose the app that opens the address.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Casts the host to MedicijnOverzichtActivity, so this fragment must be attached to that
     * activity.
     */
    private void rateApp() {
        ((MedicijnOverzichtActivity)getActivity()).rateApp();
    }

	private void sendEmail(){
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email-style messages.
		i.setType("message/rfc822");
		// EXTRA_EMAIL expects an array of recipients, even when there is only one address.
		i.putExtra(Intent.EXTRA_EMAIL , new String[]{"info@medicine-app.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, "Medicijn gids voor android");
		try {
			// createChooser makes the user pick an app each time. If no activity can take the
			// intent, startActivity throws and the catch shows a short toast instead.
			startActivity(Intent.createChooser(i, "Email versturen..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(getActivity(),
					"U heeft geen app voor emails op uw toestel geinstalleerd.",
					Toast.LENGTH_SHORT).show();
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        ag activity = (ag) getActivity();
        
        // Reads this app's own package info. If it throws NameNotFoundException, the version view
        // keeps whatever text the layout gives it.
        try {
			PackageInfo info = activity.getPackageManager()
					.getPackageInfo(
							activity.getPackageName(),
							0);
			String versieNaam = info.versionName;
			TextView titleTextView = (TextView) rootView
					.findViewById(R.id.textVersion);
			// The version name is shown after the prefix "versie ".
			titleTextView.setText("versie " + versieNaam);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
        TextView text1 = (TextView) rootView.findViewById(R.id.text1);
        TextView text2 = (TextView) rootView.findViewById(R.id.text2);
        TextView text3 = (TextView) rootView.findViewById(R.id.text3);
        TextView textMedicinfo = (TextView) rootView.findViewById(R.id.textmedicinfo);
        TextView textApotheek = (TextView) rootView.findViewById(R.id.textapotheek);

        // All five views share this fragment as their listener, so onClick has to tell them apart
        // by view id.
        text1.setOnClickListener(this);
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        textMedicinfo.setOnClickListener(this);
        textApotheek.setOnClickListener(this);

        // The <u> wrapper underlines the label so that it reads as a link.
        textMedicinfo.setText(Html.fromHtml("<u>"+activity.getResources().getString(R.string.about_medicinfo)+"</u>" ));
        textApotheek.setText(Html.fromHtml("<u>"+activity.getResources().getString(R.string.about_apotheek)+"</u>" ));

        text1.setText(Html.fromHtml("<u>"+activity.getResources().getString(R.string.about_contact)+"</u>" ));
        text2.setText(Html.fromHtml("<u>"+activity.getResources().getString(R.string.about_beoordeel)+"</u>" ));
        text3.setText(Html.fromHtml("<u>"+activity.getResources().getString(R.string.about_website)+"</u>" ));

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // A view id that no case matches produces no action.
        switch (v.getId()) {
            case R.id.text1:    sendEmail();                                                        break;
            case R.id.text2:    rateApp();                                                          break;
            case R.id.text3:    openUrl("http://www.medicine-app.example");    					    break;
            case R.id.textmedicinfo: openUrl("http://www.medicinfo.nl");    					    break;
            case R.id.textapotheek: openUrl("http://www.apotheek.nl");							    break;
        }
    }
}
