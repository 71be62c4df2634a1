/*
 * Application-wide @Singleton component over AppModule that declares no injection or provision
 * methods.
 */
package com.cylavik.power.di.component;

import com.cylavik.power.di.module.AppModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class})
public interface AppComponent {

}
