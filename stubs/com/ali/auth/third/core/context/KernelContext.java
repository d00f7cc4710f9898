// Sign-in stand-in (plain replacement for the member SDK's kernel context; not the maker's code).
package com.ali.auth.third.core.context;

import com.ali.auth.third.core.service.impl.CredentialManager;

public class KernelContext {
    public static CredentialManager credentialService = CredentialManager.INSTANCE;
}
