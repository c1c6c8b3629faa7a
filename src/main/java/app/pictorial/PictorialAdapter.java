/*
 * RecyclerView adapter that shows one picture card per entry in items, replacing the card at
 * certain positions with an ad card from a position-keyed SparseArray parsed from the stored
 * ADS_CONFIG preference. Each holder binds a CardData: bind loads a bundled or remote image with
 * Coil and shows the snippet block only when there is text and a link. A tap on the snippet or the
 * more label logs a ClickViewDetail event, then opens Play Store addresses as a VIEW intent and
 * other links through openWebPage. A card must be bound before a click, since onClick reads the
 * data that bind stored.
 */
package app.pictorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.braranor.locklib.model.PictorialAdConfig;
import com.braranor.wallpaper.R;

import androidx.core.util.SparseArrayKt;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.IntIterator;
import kotlin.text.StringsKt;

public final class PictorialAdapter<T extends CardData> extends RecyclerView.Adapter
{
  /**
   * Backing list whose size is the item count; ad cards replace items at matching positions rather
   * than being added, so ads never change the count.
   */
  public final List<T> items = new ArrayList();

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramH, int paramInt)
  {
    PictorialViewHolder localPictorialViewHolder = (PictorialViewHolder)paramH;
    if (this.items.size() > 0)
    {
      PictorialUtils localPictorialUtils = PictorialUtils.INSTANCE;
      Context localContext = localPictorialViewHolder.itemView.getContext();
      // ad slots are parsed once from the stored config
      if (PictorialUtils.adSlots == null)
      {
        String adsConfig = localPictorialUtils.getPrefs(localContext).getString("ADS_CONFIG", "");
        // An empty or missing config leaves adSlots null, and a parse failure only prints the
        // stack trace, so both cases try again on the next bind.
        if (!TextUtils.isEmpty(adsConfig))
          try
          {
            PictorialUtils.adSlots = new Gson().fromJson(adsConfig, PictorialAdConfig.class).handleList();
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
      }
      SparseArray localSparseArray = PictorialUtils.adSlots;
      CardData localCardData = null;
      IntIterator localIterator;
      if (localSparseArray == null)
        localIterator = null;
      else
        localIterator = SparseArrayKt.keyIterator(localSparseArray);
      if (localIterator != null)
      {
        // Looks for a slot key equal to this position, and key 0 never matches, so position 0
        // always shows items.get(0). With keys {0, 3}, position 3 binds the ad card stored under 3
        // and position 4 binds items.get(4).
        while (localIterator.hasNext())
        {
          int i = ((Number)localIterator.next()).intValue();
          if ((i == 0) || (paramInt != i))
            continue;
          SparseArray<CardData> localSlots = PictorialUtils.adSlots;
          if (localSlots == null)
            break;
          localCardData = localSlots.get(i);
          break;
        }
      }
      if (localCardData != null)
      {
        // Ad cards are bound with isAd true, which keeps their link unchanged when clicked.
        localPictorialViewHolder.bind(localCardData, true);
      }
      else
      {
        CardData localItem = this.items.get(paramInt);
        localPictorialViewHolder.bind(localItem, false);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    // Inflated without attaching to the parent, since RecyclerView adds the holder's view itself.
    View localView = LayoutInflater.from(paramViewGroup.getContext()).inflate(R.layout.item_pictorial, paramViewGroup, false);
    return new PictorialViewHolder(localView);
  }

  @Override
  public int getItemCount()
  {
    return this.items.size();
  }

  public final class PictorialViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener
  {
    public static final int NO_INDEX = 0;
    /**
     * Card from the last bind call; null until the first bind.
     */
    public CardData data;
    /**
     * True when the bound card came from adSlots; decides whether the click URL gets extra query
     * parameters.
     */
    public boolean isAd;
    public final ImageView imageView;
    public final TextView newsHubView;
    public final TextView snippetView;
    /**
     * Snippet-related views whose visibility bind toggles together.
     */
    public final Group groupView;

    public PictorialViewHolder(View view)
    {
      super(view);
      this.imageView = (ImageView)view.findViewById(R.id.imageView);
      this.snippetView = (TextView)view.findViewById(R.id.tvSnippet);
      TextView localMoreView = (TextView)view.findViewById(R.id.tvMore);
      this.newsHubView = (TextView)view.findViewById(R.id.tvNewsHub);
      this.groupView = (Group)view.findViewById(R.id.group);
      // Only the snippet and the more label react to taps; the image has no listener here.
      this.snippetView.setOnClickListener(this);
      localMoreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
      PictorialUtils localPictorialUtils = PictorialUtils.INSTANCE;
      Context localContext = v.getContext();
      // A network type of -1 is treated as offline: a toast is shown and neither the event log nor
      // navigation happens.
      if (localPictorialUtils.getNetworkType(localContext) == -1)
      {
        Toast.makeText(v.getContext(), (CharSequence)"No internet connection!", Toast.LENGTH_LONG).show();
        return;
      }
      Bundle localBundle = new Bundle();
      CardData localCardData = this.data;
      // String.valueOf turns a null url into the text null, so the event is still logged before
      // the null check below stops navigation.
      localBundle.putString("url", String.valueOf(localCardData.getUrl()));
      localBundle.putString("s_index", String.valueOf(getBindingAdapterPosition()));
      localPictorialUtils.trackEvent("ClickViewDetail", localBundle);
      CardData localCardData1 = this.data;
      String url = localCardData1.getUrl();
      if (url == null)
        return;
      try
      {
        // Play Store links open through a VIEW intent, and a non-Activity context needs
        // FLAG_ACTIVITY_NEW_TASK because Android requires it to start an activity from outside an
        // Activity.
        if (StringsKt.startsWith(url, "https://play.google.com/", false))
        {
          Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
          Context localContext1 = this.itemView.getContext();
          if (!(localContext1 instanceof Activity))
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          localContext1.startActivity(localIntent);
        }
        else
        {
          // Non-ad links get ts (seconds since the epoch), s_index (adapter position) and int_id
          // (the shared uuid) appended with &, e.g. position 2 gives
          // url&ts=<seconds>&s_index=2&int_id=<uuid>; ad links open exactly as given.
          String pageUrl = !this.isAd
              ? url + "&ts=" + System.currentTimeMillis() / 1000 + "&s_index=" + getBindingAdapterPosition() + "&int_id="
              + PictorialUtils.eventData.getUuid() : url;
          Context localContext2 = this.itemView.getContext();
          localPictorialUtils.openWebPage(localContext2, pageUrl);
          CardData localCardData2 = this.data;
          String clickCallback = localCardData2.getClickCallback();
          // The click callback is reported only for non-Play-Store links that define one.
          if (clickCallback != null)
            localPictorialUtils.logEvent(clickCallback, getBindingAdapterPosition());
        }
      }
      catch (Exception localException)
      {
        // failures while opening the link are ignored
      }
    }

    public final void bind(CardData paramCardData, boolean paramBoolean)
    {
      // isAd and data are stored first so a later click sees the card now on screen.
      this.isAd = paramBoolean;
      this.data = paramCardData;
      // pic.hashCode() below throws if getPic returns null, so every bound card needs a pic value.
      String pic = paramCardData.getPic();
      ImageLoader imageLoader = null;
      ImageRequest.Builder localBuilder = null;
      // "1".."10" select a bundled wallpaper, anything else is loaded as an image address
      switch (pic.hashCode())
      {
      default:
        break;
      // Each case matches on hashCode and then confirms with equals; text that shares a hash but
      // differs falls through with localBuilder still null.
      case 55:
        if (pic.equals("7"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper7);
          localBuilder.target(this.imageView);
        }
        break;
      case 56:
        if (pic.equals("8"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper8);
          localBuilder.target(this.imageView);
        }
        break;
      case 57:
        if (pic.equals("9"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper9);
          localBuilder.target(this.imageView);
        }
        break;
      case 1567:
        if (pic.equals("10"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper10);
          localBuilder.target(this.imageView);
        }
        break;
      case 49:
        if (pic.equals("1"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper1);
          localBuilder.target(this.imageView);
        }
        break;
      case 50:
        if (pic.equals("2"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper2);
          localBuilder.target(this.imageView);
        }
        break;
      case 51:
        if (pic.equals("3"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper3);
          localBuilder.target(this.imageView);
        }
        break;
      case 52:
        if (pic.equals("4"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper4);
          localBuilder.target(this.imageView);
        }
        break;
      case 53:
        if (pic.equals("5"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper5);
          localBuilder.target(this.imageView);
        }
        break;
      case 54:
        if (pic.equals("6"))
        {
          imageLoader = Coil.imageLoader(this.imageView.getContext());
          localBuilder = new ImageRequest.Builder(this.imageView.getContext());
          localBuilder.data(R.drawable.wallpaper6);
          localBuilder.target(this.imageView);
        }
        break;
      }
      // Any pic that matched no bundled number lands here and is loaded as an address, with
      // wallpaper_error shown if that load fails.
      if (localBuilder == null)
      {
        ImageView localImageView = this.imageView;
        CardData localCardData = this.data;
        String imageUrl = localCardData.getPic();
        imageLoader = Coil.imageLoader(localImageView.getContext());
        localBuilder = new ImageRequest.Builder(localImageView.getContext());
        localBuilder.data(imageUrl);
        localBuilder.target(localImageView);
        localBuilder.error(R.drawable.wallpaper_error);
      }
      // Both branches above leave imageLoader and localBuilder set; enqueue loads asynchronously
      // into imageView.
      imageLoader.enqueue(localBuilder.build());
      CardData localCardData1 = this.data;
      String snippet = localCardData1.getSnippet();
      CardData localCardData2 = this.data;
      String branding = localCardData2.getBrandingText();
      // the snippet group is shown only with a snippet and a link
      if ((snippet != null) && (!StringsKt.isBlank(snippet)))
      {
        CardData localCardData3 = this.data;
        CharSequence localUrl = localCardData3.getUrl();
        if ((localUrl != null) && (localUrl.length() != 0))
        {
          this.groupView.setVisibility(View.VISIBLE);
          this.snippetView.setText((CharSequence)snippet);
          // Branding text is set only when non-empty; otherwise newsHubView keeps the text it
          // already had from the layout or an earlier bind.
          if (!TextUtils.isEmpty(branding))
            this.newsHubView.setText((CharSequence)branding);
          return;
        }
      }
      // Reached with a missing or blank snippet, or a missing or empty link.
      this.groupView.setVisibility(View.GONE);
    }
  }
}
