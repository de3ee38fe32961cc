/*
 * Subclasses give the layout through setContent and wire their views in initView, which runs while
 * the view is being created. Requests passed to addSubscription share one CompositeSubscription
 * that onDestroyView cancels, so an answer arriving after the view is gone is dropped.
 */
package com.melritix.sellmachine.lib.manage.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the merchant home's tabs: inflates setContent(), hands the view to initView, and runs
 * requests on the io thread with their answers on the main thread until the view goes away.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity _mActivity;
    private CompositeSubscription mCompositeSubscription;

    public abstract int setContent();

    public abstract void initView(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context throws ClassCastException here.
        _mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setContent(), container, false);
        // getView() is still null at this point, so initView must look up views from the view it
        // is given.
        initView(view);
        return view;
    }

    public void addSubscription(Observable observable, Subscriber subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    @Override
    public void onDestroyView() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
            // An unsubscribed CompositeSubscription unsubscribes anything added to it later at
            // once, so it is dropped here and a new one is made if the view is created again.
            mCompositeSubscription = null;
        }
        super.onDestroyView();
    }
}
