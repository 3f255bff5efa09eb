-- mod_muc_roomowners: test-stand helper for the local prosody (stubs/start-servers), loaded on
-- the MUC component. The app's room configuration form answers muc#roomconfig_roomowners, a
-- field that other XMPP servers' MUC forms carry; prosody 0.12's form has none, so Smack refuses
-- to fill the answer form. This adds the field and makes the JIDs submitted in it owners.
local jid_bare = require "util.jid".bare;

module:hook("muc-config-form", function(event)
	local owners = {};
	for jid in event.room:each_affiliation("owner") do
		table.insert(owners, jid);
	end
	table.insert(event.form, {
		name = "muc#roomconfig_roomowners";
		type = "jid-multi";
		label = "Room owners";
		value = owners;
	});
end, 100-10);

module:hook("muc-config-submitted/muc#roomconfig_roomowners", function(event)
	for _, jid in ipairs(event.value or {}) do
		event.room:set_affiliation(true, jid_bare(jid), "owner");
	end
end);
