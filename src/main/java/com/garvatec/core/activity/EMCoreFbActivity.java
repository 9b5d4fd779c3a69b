package com.garvatec.core.activity;

/**
 * The core activity as the app extends it; it adds nothing that the app calls.
 */
public abstract class EMCoreFbActivity extends EMCoreActivity {
}
