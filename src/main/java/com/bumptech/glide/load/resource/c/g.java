/*
 * Plays an animated image frame by frame. Each step advances decoder b and computes a target time
 * of uptimeMillis plus b.b(), then starts a load through request builder f into an i bound to
 * handler c. A finished frame arrives through a(i), where it becomes the current frame and
 * callback j gets frame.b. The previous frame goes to handler message 2, and the next step is
 * scheduled. Flags: d means running, e_3 means a load is pending, h means cleared; e() returns
 * while e_3 is set, so at most one load is outstanding.
 */
package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.resource.a_2;

class g
{
  private i g;
  private boolean h;
  private boolean d = false;
  private boolean e_3 = false;
  private final j a;
  private final com.bumptech.glide.b.a b;
  private final Handler c;
  private c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> f;

  public g(Context context, j callback, com.bumptech.glide.b.a decoder, int width, int height)
  {
    this(callback, decoder, null, a(context, decoder, width, height, f_2.a(context).a()));
  }

  g(j callback, com.bumptech.glide.b.a decoder, Handler handler, c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> requestBuilder)
  {
    // Without an injected handler, messages are handled on the main looper by k(this).
    Handler frameHandler = handler == null ? new Handler(Looper.getMainLooper(), new k(this)) : handler;
    this.a = callback;
    this.b = decoder;
    this.c = frameHandler;
    this.f = requestBuilder;
  }

  private static c_2<com.bumptech.glide.b.a, com.bumptech.glide.b.a, Bitmap, Bitmap> a(Context context, com.bumptech.glide.b.a decoder, int width, int height, com.bumptech.glide.load.b.a.e bitmapPool)
  {
    o frameDecoder = new o(bitmapPool);
    m modelLoader = new m();
    b_2 sourceEncoder = a_2.b();
    // The request takes the decoder as its model through loader m, outputs Bitmap, uses frame
    // decoder o over the bitmap pool, and is sized to width by height.
    return f_2.b(context).a(modelLoader, com.bumptech.glide.b.a.class).a(decoder).a(Bitmap.class).b(sourceEncoder).b(frameDecoder).b(true).b(com.bumptech.glide.load.b.e.NONE).b(width, height);
  }

  // Advances the decoder and requests the next frame for its scheduled time
  private void e()
  {
    // Runs only while started and with no load pending; a(i) clears e_3 before calling back here.
    if (this.d && !this.e_3)
    {
      this.e_3 = true;
      this.b.a();
      // Example: uptime 10000 ms and a delay of 100 from b.b() give a target of 10100.
      long targetTime = SystemClock.uptimeMillis() + this.b.b();
      i nextFrame = new i(this.c, this.b.d(), targetTime);
      this.f.b(new l()).a(nextFrame);
    }
  }

  public void a()
  {
    if (!this.d)
    {
      this.d = true;
      // Clearing h lets frames arriving after an earlier c() be shown again.
      this.h = false;
      e();
    }
  }

  public void a(com.bumptech.glide.load.g<Bitmap> transformation)
  {
    if (transformation == null)
      throw new NullPointerException("Transformation must not be null");
    this.f = this.f.c(new com.bumptech.glide.load.g[] { transformation });
  }

  void a(i frame)
  {
    // After c(), an arriving frame is sent straight to message 2 without being shown or scheduling
    // another.
    if (this.h)
    {
      this.c.obtainMessage(2, frame).sendToTarget();
    }
    else
    {
      i previous = this.g;
      this.g = frame;
      this.a.b(frame.b);
      if (previous != null)
        this.c.obtainMessage(2, previous).sendToTarget();
      // If b() stopped playback meanwhile, e() does nothing, so the loop halts after this frame.
      this.e_3 = false;
      e();
    }
  }

  public void b()
  {
    // Stops scheduling only; a load already pending still finishes and reaches a(i).
    this.d = false;
  }

  public void c()
  {
    b();
    if (this.g != null)
    {
      f_2.a(this.g);
      this.g = null;
    }
    // Set last, so frames still pending are not shown.
    this.h = true;
  }

  public Bitmap d()
  {
    // Null before the first frame and after c().
    return this.g != null ? this.g.a() : null;
  }
}
