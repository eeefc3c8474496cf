/*
 * Unlike the Google Sign-In class, which also carries the account id, ID token, display name,
 * photo URL and server auth code, this class keeps only the email and the granted scope URIs, so
 * no other account detail survives a trip through a parcel.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import safeparcel.ParcelReader;
import safeparcel.ParcelWriter;
import safeparcel.ParcelableBase;

/**
 * Stand-in for Google Sign-In's GoogleSignInAccount (sign-in is not rebuilt here): a signed-in
 * Google account (field 1, its email) and the OAuth scopes it granted (field 2).
 */
public final class GoogleSignInAccount extends ParcelableBase {

    private static final String ACCOUNT_TYPE = "com.google";

    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel parcel) {
            String email = null;
            List<String> scopes = null;
            int end = ParcelReader.readHeader(parcel);
            while (parcel.dataPosition() < end) {
                int tag = ParcelReader.readTag(parcel);
                switch (ParcelReader.fieldId(tag)) {
                    case 1:
                        email = ParcelReader.readString(parcel, tag);
                        break;
                    case 2:
                        scopes = ParcelReader.readList(parcel, tag);
                        break;
                    default:
                        ParcelReader.skipUnknown(parcel, tag);
                }
            }
            ParcelReader.finishHeader(parcel, end);
            return new GoogleSignInAccount(email, scopes);
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };

    private final String email;
    private final List<String> scopes;

    GoogleSignInAccount(String email, List<String> scopes) {
        this.email = email;
        this.scopes = scopes != null ? scopes : new ArrayList<String>();
    }

    /** Null when the account has no email. */
    public Account getAccount() {
        return email != null ? new Account(email, ACCOUNT_TYPE) : null;
    }

    public Set<Scope> getGrantedScopes() {
        Set<Scope> granted = new HashSet<>();
        for (String uri : scopes) {
            granted.add(new Scope(uri));
        }
        return granted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginHeader(dest);
        ParcelWriter.writeString(dest, 1, email, false);
        ParcelWriter.writeList(dest, 2, scopes, false);
        ParcelWriter.endHeader(dest, pos);
    }
}
