package com.pelrono.fragment;

import androidx.fragment.app.Fragment;

/**
 * Root type of the fragments a FragmentManagerActivity can host.
 */
public class ManagerFragment extends Fragment {
}
