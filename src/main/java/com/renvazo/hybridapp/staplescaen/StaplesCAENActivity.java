package com.renvazo.hybridapp.staplescaen;

import android.os.Bundle;

import com.renvazo.hybridapp.ConfigUpdatorActivity;

/**
 * Entry activity; all setup comes from ConfigUpdatorActivity, this class only adds the
 * package-specific subclass.
 */
public class StaplesCAENActivity extends ConfigUpdatorActivity{
    
	/** Called when the activity is first created. */
      public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
      }
}
