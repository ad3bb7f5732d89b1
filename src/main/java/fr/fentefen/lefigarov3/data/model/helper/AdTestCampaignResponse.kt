/*
 * Wraps the optional AdTestCampaign carried in an answer's data field.
 */
package fr.fentefen.lefigarov3.data.model.helper

import fr.fentefen.lefigarov3.data.model.AdTestCampaign

class AdTestCampaignResponse(val data: AdTestCampaign?)
