/*
 * Inflates the login layout without attaching it to the container, logs a verbose message under
 * the tag "fragment" and returns the view; the two image views it looks up are held only in
 * locals, and onCreate just defers to the superclass.
 */
package com.evdevo.mimilove.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevo.mimilove.R;

public class LoginFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login, container,false);
        ImageView forwardweixin=(ImageView)view.findViewById(R.id.forward_weixin);
        ImageView forwardqq=(ImageView)view.findViewById(R.id.forward_qq);
        Log.v("fragment","LoginFragment load");
        return view;
    }
}
