/*
 * Empty Fragment base; Android recreates fragments through its public no-argument constructor.
 */
package com.elrinia.xiaoqu;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() { }

}
