/*
 * Builds a Service from two Source providers, an Entity provider, a Config provider and a String
 * provider. get resolves the first four providers on every call and passes the values to
 * newInstance. The name provider is passed through itself, not its value, so no name is read while
 * the Service is built here.
 */
package com.realsil.sdk.bbpro.factory;

import com.realsil.sdk.bbpro.di.Factory;
import com.realsil.sdk.bbpro.inject.Provider;
import com.realsil.sdk.bbpro.source.Source;

public final class ServiceFactory implements Factory<Service> {

    public final Provider<Source> primaryProvider;
    public final Provider<Source> secondaryProvider;
    public final Provider<Entity> entityProvider;
    public final Provider<Config> configProvider;
    public final Provider<String> nameProvider;

    public ServiceFactory(Provider<Source> primaryProvider,
                          Provider<Source> secondaryProvider,
                          Provider<Entity> entityProvider,
                          Provider<Config> configProvider,
                          Provider<String> nameProvider) {
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
        this.entityProvider = entityProvider;
        this.configProvider = configProvider;
        this.nameProvider = nameProvider;
    }

    public static ServiceFactory create(
            Provider<Source> primaryProvider,
            Provider<Source> secondaryProvider,
            Provider<Entity> entityProvider,
            Provider<Config> configProvider,
            Provider<String> nameProvider) {
        return new ServiceFactory(primaryProvider, secondaryProvider,
                entityProvider, configProvider, nameProvider);
    }

    /**
     * entity and config arrive as Object and are cast to Entity and Config, so passing any other
     * type fails here with ClassCastException.
     */
    public static Service newInstance(Source primary, Source secondary, Object entity, Object config, Provider<String> nameProvider) {
        return new Service(primary, secondary, (Entity) entity, (Config) config, nameProvider);
    }

    @Override
    public Service get() {
        // Java evaluates arguments left to right, so the providers are read in order: primary,
        // secondary, entity, then config.
        return newInstance(
                primaryProvider.get(),
                secondaryProvider.get(),
                entityProvider.get(),
                configProvider.get(),
                nameProvider);
    }
}
