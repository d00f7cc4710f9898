/*
 * Base model whose onDestroy does nothing; TAG holds the runtime subclass's simple name.
 */
package com.zalriria.common.base;

public class BaseModel implements IModel {

    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onDestroy() {

    }

}
