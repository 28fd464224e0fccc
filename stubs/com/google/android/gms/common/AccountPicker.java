// Stand-in for Play services' AccountPicker (not here): hands over to the framework's account chooser (AccountManager.newChooseAccountIntent), which answers the picked name under "authAccount".
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.content.Intent;

import java.util.List;

public final class AccountPicker {

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(AccountChooserOptions options) {
        String[] accountTypes = options.allowableAccountTypes == null
                ? null : options.allowableAccountTypes.toArray(new String[0]);
        return AccountManager.newChooseAccountIntent(null, null, accountTypes, null, null, null, null);
    }

    public static class AccountChooserOptions {

        private final List<String> allowableAccountTypes;

        private AccountChooserOptions(List<String> allowableAccountTypes) {
            this.allowableAccountTypes = allowableAccountTypes;
        }

        public static class Builder {

            private List<String> allowableAccountTypes;

            public Builder setAllowableAccountsTypes(List<String> allowableAccountTypes) {
                this.allowableAccountTypes = allowableAccountTypes;
                return this;
            }

            public AccountChooserOptions build() {
                return new AccountChooserOptions(allowableAccountTypes);
            }
        }
    }
}
