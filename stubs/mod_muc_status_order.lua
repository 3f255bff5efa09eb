-- mod_muc_status_order: test-stand helper for the local prosody (stubs/start-servers).
-- Smack 4.0.7's MultiUserChat.create() keeps only the last <status/> of a MUC presence and
-- expects 201 (room created); prosody 0.12 sends the creator 201 before 110 (self-presence),
-- so create() fails. This moves every status 201 to the end of the muc#user <x/> of presences
-- delivered to local full JIDs.
local xmlns_muc_user = "http://jabber.org/protocol/muc#user";

module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", xmlns_muc_user);
	if not x then return; end
	local moved = {};
	x:maptags(function(tag)
		if tag.name == "status" and tag.attr.code == "201" then
			table.insert(moved, tag);
			return nil;
		end
		return tag;
	end);
	for _, tag in ipairs(moved) do
		x:add_direct_child(tag);
	end
end, 1000);
