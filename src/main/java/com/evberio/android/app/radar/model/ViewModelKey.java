/*
 * Runtime-retained Dagger map key for methods: the ViewModel class given as value becomes the key
 * of the map entry each annotated method contributes.
 */
package com.evberio.android.app.radar.model;

import androidx.lifecycle.ViewModel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import dagger.MapKey;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@MapKey
public @interface ViewModelKey {
    Class<? extends ViewModel> value();
}
