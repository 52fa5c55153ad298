package com.evberio.android.app.calvoto.data;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.evberio.android.app.core.data.model.PagedResponse;
import com.evberio.android.app.calvoto.data.model.PictureILikedResponse;


public interface PicturesILikedService {
  /**
   * Get pictures liked by me
   */
  @GET("v4/reactions/me/pictures")
  Single<PagedResponse<PictureILikedResponse>> getPicturesLikedByMe(
      @Query("cursor") String cursor,
      @Query("length") int length,
      @Query(value = "expand") String expand);

  // Applies the default arguments whose bits are set in the mask
  static Single getPicturesLikedByMeDefault(PicturesILikedService service,
      String cursor, int length, String expand, int mask, Object handler) {
    // A non-null handler aborts before any default is applied, so callers pass null.
    if (handler != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getPicturesLikedByMe");
    // Bit 2 marks length and bit 4 marks expand. Mask 6 gives length 30 with expand
    // "items.*.owner", and cursor is never defaulted.
    if ((mask & 2) != 0) length = 30;
    if ((mask & 4) != 0) expand = "items.*.owner";
    return service.getPicturesLikedByMe(cursor, length, expand);
  }
}
