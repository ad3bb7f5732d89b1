/*
 * Subclasses TypeToken so that Gson can rebuild a JSON array as List<TrackingHit>.
 */
package storage

import app.tracking.TrackingHit
import com.google.gson.reflect.TypeToken

class EventListTypeToken : TypeToken<List<TrackingHit>>()
