package com.vivo.translator.view.fragment

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.vivo.translator.R
import com.vivo.translator.view.activity.PersonalInformationCollectionActivity
import com.vivo.translator.view.activity.ThirdPersonalInformationActivity

/**
 * The preference list under the about page's app card (AboutActivity puts it in its fragment
 * container): the two privacy lists, personal information collected and shared with third parties.
 */
class VAboutPreferenceFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_about, rootKey)
        findPreference<Preference>("personalInformationCollection")?.setOnPreferenceClickListener {
            startActivity(Intent(activity, PersonalInformationCollectionActivity::class.java))
            true
        }
        findPreference<Preference>("thirdPersonalInformation")?.setOnPreferenceClickListener {
            startActivity(Intent(activity, ThirdPersonalInformationActivity::class.java))
            true
        }
    }
}
