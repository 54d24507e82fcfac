// Stand-in for Google Play services' Task: here always a task that has completed with its result.
package com.google.android.gms.tasks;

public class Task<TResult>
{
      private final TResult m_result;

      public Task(TResult result) {
            m_result = result;
      }

      public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
            listener.onSuccess(m_result);
            return this;
      }
}
