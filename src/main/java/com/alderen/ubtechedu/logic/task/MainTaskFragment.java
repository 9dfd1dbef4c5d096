/*
 * An empty support-library Fragment that adds nothing to its base class.
 */
package com.alderen.ubtechedu.logic.task;

import android.support.v4.app.Fragment;

public class MainTaskFragment extends Fragment {
}
