// Stand-in for Google Play services' task listener (comes with Firebase, which needs Google's servers).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
{
      void onSuccess(TResult result);
}
