package app.inject;

import app.album.picker.ProvidedInstance;

public final class NewInstanceFactory implements g.b.a {
    public final ApplicationModule module;

    public NewInstanceFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // Each call builds a fresh instance; nothing is cached.
        return new ProvidedInstance();
    }
}
