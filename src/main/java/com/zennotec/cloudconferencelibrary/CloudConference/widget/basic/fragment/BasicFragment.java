package com.zennotec.cloudconferencelibrary.CloudConference.widget.basic.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment 的公共基类,集中使用,尽量减少Activity/Fragment的修改点
 */
public abstract class BasicFragment extends Fragment
{


}
