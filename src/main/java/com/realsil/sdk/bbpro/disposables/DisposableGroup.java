/*
 * Holds ConditionalSubscriber resources that are disposed together and is safe to use from several
 * threads. The volatile disposed flag is checked once without the lock and again inside it, so a
 * disposed group skips locking. dispose sets the flag and detaches the set under the lock, then
 * disposes the members outside it. Anything added after that is disposed at once.
 */
package com.realsil.sdk.bbpro.disposables;

import com.realsil.sdk.bbpro.checks.ObjectHelper;
import com.realsil.sdk.bbpro.collections.ResourceSet;
import com.realsil.sdk.bbpro.container.DisposableContainer;
import com.realsil.sdk.bbpro.errors.ErrorHandlers;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.List;

public final class DisposableGroup implements ConditionalSubscriber, DisposableContainer {
   /**
    * Created on the first add and set to null by dispose, so it may be null.
    */
   public ResourceSet<ConditionalSubscriber> resources;
   public volatile boolean disposed;

   public DisposableGroup() {
   }

   /**
    * Returns true when the resource is stored; after dispose it returns false and disposes the
    * argument instead.
    */
   @Override
   public boolean add(ConditionalSubscriber disposable) {
      ObjectHelper.requireNonNull(disposable, "disposable is null");
      if (!this.disposed) {
         synchronized(this) {
            if (!this.disposed) {
               ResourceSet<ConditionalSubscriber> set = this.resources;
               if (set == null) {
                  set = new ResourceSet<>();
                  this.resources = set;
               }

               set.add(disposable);
               return true;
            }
         }
      }

      // already disposed: the new resource is disposed right away
      disposable.dispose();
      return false;
   }

   /**
    * Only unlinks the resource and does not dispose it; returns false if the group is disposed or
    * the resource is absent.
    */
   @Override
   public boolean remove(ConditionalSubscriber disposable) {
      ObjectHelper.requireNonNull(disposable, "disposables is null");
      if (this.disposed) {
         return false;
      } else {
         synchronized(this) {
            if (this.disposed) {
               return false;
            }

            ResourceSet<ConditionalSubscriber> set = this.resources;
            return set != null && set.remove(disposable);
         }
      }
   }

   /**
    * Disposes the resource only if this group held it, so a resource that is not a member is left
    * alone.
    */
   @Override
   public boolean delete(ConditionalSubscriber disposable) {
      if (this.remove(disposable)) {
         disposable.dispose();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Disposes each ConditionalSubscriber entry and skips other entries, including null. It
    * continues past failures, passing each one to ErrorHandlers.handle before collecting it.
    */
   public void disposeAll(ResourceSet<ConditionalSubscriber> set) {
      if (set != null) {
         Object[] keys = set.keys();
         List<Throwable> errors = null;

         for(Object key : keys) {
            if (key instanceof ConditionalSubscriber) {
               try {
                  ((ConditionalSubscriber)key).dispose();
               } catch (Throwable e) {
                  ErrorHandlers.handle(e);
                  if (errors == null) {
                     errors = new ArrayList<>();
                  }

                  errors.add(e);
               }
            }
         }

         if (errors != null) {
            // A single failure is rethrown through ExceptionHelper.d, and two or more are wrapped
            // in a CompositeException.
            if (errors.size() != 1) {
               throw new CompositeException(errors);
            } else {
               throw ExceptionHelper.d(errors.get(0));
            }
         }
      }
   }

   @Override
   public void dispose() {
      if (!this.disposed) {
         ResourceSet<ConditionalSubscriber> set;
         synchronized(this) {
            if (this.disposed) {
               return;
            }

            this.disposed = true;
            set = this.resources;
            this.resources = null;
         }

         // Members are disposed after the lock is released, so their dispose code never runs while
         // this group is locked.
         this.disposeAll(set);
      }
   }

   /**
    * Returns 0 both before the first add and after dispose.
    */
   public int size() {
      if (this.disposed) {
         return 0;
      } else {
         synchronized(this) {
            if (this.disposed) {
               return 0;
            }

            ResourceSet<ConditionalSubscriber> set = this.resources;
            return set != null ? set.size() : 0;
         }
      }
   }

   @Override
   public boolean isDisposed() {
      return this.disposed;
   }
}
