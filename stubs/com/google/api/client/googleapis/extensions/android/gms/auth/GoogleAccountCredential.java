package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Google API client's Android credential (it gets OAuth 2.0 tokens from Google
 * Play services, which are not part of this build). It holds the scopes and the chosen account,
 * but no token can be had here, so every request it is asked to authorize fails with an
 * IOException.
 */
public class GoogleAccountCredential implements HttpRequestInitializer {

    private final Collection<String> scopes;
    private Account selectedAccount;

    GoogleAccountCredential(Collection<String> scopes) {
        this.scopes = scopes;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(new ArrayList<>(scopes));
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        this.selectedAccount = account;
        return this;
    }

    /**
     * The Google API client instead installs an interceptor that fetches the token when the
     * request runs, whereas this method throws at once.
     */
    @Override
    public void initialize(HttpRequest request) throws IOException {
        throw new IOException("No OAuth 2.0 token for " + selectedAccount + " and scopes " + scopes
                + ": Google Play services are not available");
    }
}
