/*
 * Hands the contacts and context to ContactAdapterImg, which alone builds, binds and handles every
 * row.
 */
package com.draviren.software.obs_complain.adapter;

import android.app.Activity;
import android.content.Context;

import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

/**
 * The photo list of a follow-up in WorkActivity.
 */
public class ContactAdapterImgwork extends ContactAdapterImg {
    public ContactAdapterImgwork(ArrayList<Contact> contacts, Context ctx, Activity activity) {
        super(contacts, ctx);
    }
}
