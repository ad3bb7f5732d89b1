/*
 * Declares one suspend GET that reports a single hit to the counter endpoint. The account fills
 * the path segment, the referer goes in a header, and every other argument becomes a query
 * parameter. Retrofit builds the implementation in ElnovelTracker's init block, and
 * SendEventAction maps a TrackingHit onto these arguments. Callers only check whether the Response
 * is successful, since the body is Unit.
 */
package app.elnovel

import retrofit2.Response
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * To call the api
 * @see ElnovelTracker to know how it is used
 */
interface CounterApi {
   /**
    * timestamp is nullable, and Retrofit leaves out a query parameter whose value is null. The Int
    * values are sent as their decimal text.
    */
   @HTTP(method = "GET", path = "images/{account}/compteur.php")
   suspend fun sendCounter(
      @Path("account") account: String,
      @Header("Referer") referer: String,
      @Query("nom") name: String,
      @Query("tps") time: String,
      @Query("ecran") widthSize: String,
      @Query("origine") origine: String,
      @Query("origine_force") origine_force: String,
      @Query("frame") frame: String,
      @Query("ParaElnovel") counterSpecial: String,
      @Query("CompteurExtranet") counterExtranet: String,
      @Query("ParaPage") page: String,
      @Query("ParaProfiling") profil: String,
      @Query("ParaCompte") paraAccount: String,
      @Query("ParaRoi") roi: String,
      @Query("ojd_version") ojdVersion: Int,
      @Query("cookie") cookie: Int,
      @Query("deja_cookie") dejaCookie: Int,
      @Query("version") version: Int,
      @Query("id") idCookie: String,
      @Query("id_int") idCookieInt: String,
      @Query("compteur_mois") counterMonth: Int,
      @Query("compteur_jour") counterDay: Int,
      @Query("deja_id") dejaId: Int,
      @Query("vu_diff_jour") vuDiffJour: Int,
      @Query("vu_time_prec") vuTimePrec: String,
      @Query("page_js") urlWebSite: String,
      @Query("timestamp") timestamp: String?
   ): Response<Unit>
}
