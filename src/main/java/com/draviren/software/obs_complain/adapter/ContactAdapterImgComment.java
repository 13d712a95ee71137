/*
 * Passes the contacts and context straight to ContactAdapterImg, so every row is built, bound and
 * handled by that superclass.
 */
package com.draviren.software.obs_complain.adapter;

import android.content.Context;

import com.draviren.software.obs_complain.fragment.CommentFragment;
import com.draviren.software.obs_complain.model.Contact;

import java.util.ArrayList;

/**
 * The photo list of CommentFragment's follow-up dialog.
 */
public class ContactAdapterImgComment extends ContactAdapterImg {
    public ContactAdapterImgComment(ArrayList<Contact> contacts, Context ctx, CommentFragment fragment) {
        super(contacts, ctx);
    }
}
